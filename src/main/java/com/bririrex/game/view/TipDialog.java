/*
 * Tracked dialog that shows a message with a single button, which dismisses the dialog and then
 * calls PlayLimitHandler.exitApp. Since ManagedDialog makes it non-cancelable, that button is the
 * only way to close it.
 */
package com.bririrex.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bririrex.game.utils.SGResourceUtil;
import com.bririrex.sdk.antiaddiction.PlayLimitHandler;

public final class TipDialog extends ManagedDialog {
	private String message;

	public TipDialog(Context context, String message) {
		super(context, SGResourceUtil.getLayout(context, "ly_dialog_tip"));
		this.message = message;
	}

	@Override
	protected final void initViews() {
		TextView textView = (TextView) findViewById(SGResourceUtil.getId(
				getContext(), "tv_msg"));
		// A null or empty message is replaced with a fixed error text, so the dialog never shows
		// blank.
		if (TextUtils.isEmpty(message)) {
			message = "捕获未知错误，退出游戏";
		}
		textView.setText(message);
		findViewById(
				SGResourceUtil.getId(getContext(), "ly_btn"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first removes the dialog from the open list before the exit
						// call runs.
						dismiss(); // 隐藏对话框
						PlayLimitHandler.exitApp(getContext()); // 退出应用
					}
				});
	}
}
