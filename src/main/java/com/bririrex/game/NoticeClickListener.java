/*
 * Positive button of the server notice dialog. It always dismisses the dialog; only action type 1
 * with a download URL does more. On Wi-Fi it starts downloadApk at once; otherwise it asks first,
 * where "是" downloads and "否" ends the app through ExitAppListener.
 */
package com.bririrex.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

final class NoticeClickListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final String downloadUrl;
	final int actionType;
	final GameSdkCore core;

	NoticeClickListener(GameSdkCore core, int actionType, String downloadUrl, Activity activity) {
		this.core = core;
		this.actionType = actionType;
		this.downloadUrl = downloadUrl;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
		if (actionType == 1) {
			if (!TextUtils.isEmpty(downloadUrl)) {
				Context context = this.activity;
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();
				// With no active network, getActiveNetworkInfo returns null, which is treated like
				// mobile data and leads to the confirmation dialog.
				if (activeNetInfo != null
						&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					core.downloadApk(context, downloadUrl);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示");
					builder.setMessage("检测到当前未处于wifi环境，是否继续下载？");
					builder.setCancelable(false);
					builder.setNegativeButton("否", new ExitAppListener(
							core, context));
					builder.setPositiveButton("是",
							new UpdateDownloadListener(core, context, downloadUrl));
					builder.create().show();
				}
			}
		}
	}

}
