/*
 * Close button of the promo dialog, which dismisses it only while it is still showing, so repeated
 * taps are harmless.
 */
package com.bririrex.game;

import android.app.Dialog;
import android.view.View;

final class PromoCloseClickListener implements View.OnClickListener {

	final Dialog dialog;
	final GameSdkCore core;

	PromoCloseClickListener(GameSdkCore core, Dialog dialog) {
		this.core = core;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
