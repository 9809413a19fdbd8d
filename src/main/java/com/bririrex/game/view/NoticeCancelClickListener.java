/*
 * Turns a click on a cancel view into a call of the builder's negative listener, with the dialog
 * and BUTTON_NEGATIVE passed along.
 */
package com.bririrex.game.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮的点击事件
 *
 */
public final class NoticeCancelClickListener implements View.OnClickListener {
	final CommonDialog dialog;
	final CommonDialog.Builder builder;

	public NoticeCancelClickListener(CommonDialog.Builder builder,
			CommonDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// negativeListener must be set on the builder before the click, because this call reads it
		// without a null check.
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
