/*
 * Shows at most one tracked loading dialog at a time with a tip line. show2 dismisses any earlier
 * one, builds a new dialog with the default text, and stores it in the static instance so
 * dismissCurrent can close it later.
 */
package com.bririrex.game.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bririrex.game.utils.SGResourceUtil;

public final class LoadingDialog extends ManagedDialog {
	private static LoadingDialog instance;

	private String tipText;

	private LoadingDialog(Context context) {
		this(context, "加载中");
	}

	private LoadingDialog(Context context, String text) {
		super(context, SGResourceUtil.getLayout(context, "ly_dialog_loading"));
		tipText = text;
	}

	public static void show2(Context context) {
		// Dismisses the previous dialog first so it isn't left on screen once its reference is
		// replaced.
		dismissCurrent();
		instance = new LoadingDialog(context);
		instance.show();
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden; the stored instance is
	 * kept, not set to null.
	 */
	public static void dismissCurrent() {
		if (instance != null && instance.isShowing()) {
			instance.dismiss();
		}
	}

	@Override
	protected final void initViews() {
		// Runs from ManagedDialog.onCreate after the layout is set, so tv_tip can be found; an
		// empty tip leaves the layout's own text.
		if (!TextUtils.isEmpty(tipText)) {
			TextView textView = (TextView) findViewById(SGResourceUtil.getId(
					getContext(), "tv_tip"));
			textView.setText(tipText);
		}
	}
}
