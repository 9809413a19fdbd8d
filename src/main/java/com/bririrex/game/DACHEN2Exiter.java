package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;

/**
 * Exit handler that passes the exit request and the third-party exit view check straight to
 * MExiter.
 */
public class DACHEN2Exiter extends MExiter {
	@Override
	public void exit(Activity context, SGExitCallbackInf exitCallback) {
		super.exit(context, exitCallback);
	}

	@Override
	public boolean has3rdExitView(Activity context) {
		return super.has3rdExitView(context);
	}
}
