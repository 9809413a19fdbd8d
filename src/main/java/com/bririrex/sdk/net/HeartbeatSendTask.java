/*
 * Timer task that, on each firing, pushes one fixed heartbeat string into a connection's send
 * queue, where that connection's writer loop sends it.
 */
package com.bririrex.sdk.net;

import java.util.TimerTask;

final class HeartbeatSendTask extends TimerTask {
	private final String heart;
	private final SocketConnectionManager.ServerConnectionThread owner;
	
	HeartbeatSendTask(SocketConnectionManager.ServerConnectionThread owner,String heart) {
		this.owner = owner;
		this.heart = heart;
	}
	
	@Override
	public final void run() {
		owner.enqueue(heart);
	}
}
