/*
 * Tap handler for the promo image. With permission to write external storage, it queues every
 * download URL through the shared DownloadCompleteReceiver; without that permission nothing is
 * downloaded. The dialog closes in both cases.
 */
package com.bririrex.game;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bririrex.game.view.DownloadCompleteReceiver;
import com.bririrex.sdk.utils.SGUtils;

import java.util.List;

final class PromoClickListener implements View.OnClickListener {

	final List<String> urls;
	final Activity activity;
	final Dialog dialog;
	final GameSdkCore core;

	PromoClickListener(GameSdkCore core, List<String> urls, Activity activity, Dialog dialog) {
		this.core = core;
		this.urls = urls;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		if (urls != null && urls.size() > 0) {
			// The permission is checked against the tapped view's context, while the downloads use
			// the stored activity.
			Context context = arg0.getContext();
			if (SGUtils.checkPermission(context,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				for (String url : urls) {
					DownloadCompleteReceiver.getInstance().download(activity, url);
				}
			}
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
