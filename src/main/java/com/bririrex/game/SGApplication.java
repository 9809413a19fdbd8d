/*
 * Application class that adds nothing beyond BaseApplication's onCreate.
 */
package com.bririrex.game;

public class SGApplication extends BaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
