/*
 * Proxy that setUserListener registers with the user manager. Login results pass straight to the
 * game's listener. A successful logout first clears the core's session and then notifies the game;
 * a failed logout leaves the session in place.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGResult;

final class UserListenerProxy implements SGUserListenerInf {

	final GameSdkCore core;

	UserListenerProxy(GameSdkCore core) {
		this.core = core;
	}

	@Override
	public void onLogin(SGResult result) {
		if (core.userListener != null) {
			core.userListener.onLogin(result);
		}
	}

	@Override
	public void onLogout(SGResult result) {
		// `result` is dereferenced without a check, so the manager must always pass a result here.
		if (result.isOK()) {
			core.clearSession();
		}
		if (core.userListener != null) {
			core.userListener.onLogout(result);
		}
	}

}
