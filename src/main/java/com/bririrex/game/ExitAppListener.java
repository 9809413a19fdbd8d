/*
 * Dialog button handler for the "close" choice of an update or notice prompt: it dismisses the
 * dialog and then ends the whole app process through GameSdkCore.killProcess.
 */
package com.bririrex.game;

import android.content.Context;
import android.content.DialogInterface;

final class ExitAppListener implements DialogInterface.OnClickListener {

	final Context context;
	final GameSdkCore core;

	ExitAppListener(GameSdkCore core, Context context) {
		this.core = core;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		GameSdkCore.killProcess(context);
	}

}
