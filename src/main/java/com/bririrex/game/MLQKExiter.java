/*
 * Exit handler with no behaviour of its own: exit and has3rdExitView both defer entirely to
 * MExiter.
 */
package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;

public class MLQKExiter extends MExiter {

	@Override
	public void exit(final Activity ac, final SGExitCallbackInf callback) {
		super.exit(ac, callback);
	}

	/**
	 * 是否有第三方的退出实现
	 */
	@Override
	public boolean has3rdExitView(Activity ac) {
		return super.has3rdExitView(ac);
	}
}
