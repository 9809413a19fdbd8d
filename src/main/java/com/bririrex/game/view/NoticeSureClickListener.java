/*
 * Turns a click on a confirm view into a call of the builder's positive listener, with the dialog
 * and BUTTON_POSITIVE passed along.
 */
package com.bririrex.game.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定按钮的点击事件
 *
 */
public final class NoticeSureClickListener implements View.OnClickListener {
	final CommonDialog dialog;
	final CommonDialog.Builder builder;

	public NoticeSureClickListener(CommonDialog.Builder builder,
			CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// positiveListener must be set on the builder before the click, because this call reads it
		// without a null check.
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}
