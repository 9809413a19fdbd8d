/*
 * Exit handler that forwards the exit call and the third-party exit-view query to MExiter
 * unchanged.
 */
package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;

public class YUEDONG1Exiter extends MExiter {
	
	@Override
	public void exit(Activity act,SGExitCallbackInf finish) {
		super.exit(act,finish);
	}
	
	@Override
	public boolean has3rdExitView(Activity act){
		return super.has3rdExitView(act);
	}
}
