package com.bririrex.game;

import android.content.Context;
import android.content.DialogInterface;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final Context context;
	final String url;
	final GameSdkCore core;

	DownloadConfirmListener(GameSdkCore core, Context context, String url) {
		this.core = core;
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		core.downloadApk(context, url);
	}

}
