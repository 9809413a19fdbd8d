/*
 * Posted by message 1001 after a failed init reply to repeat the server init request.
 */
package com.bririrex.game;

final class InitRetryTask implements Runnable {

	final GameSdkCore core;

	InitRetryTask(GameSdkCore core) {
		this.core = core;
	}

	@Override
	public void run() {
		core.requestInitResult();
	}
}
