/*
 * Base for dialogs that inflate a layout by id and keep a shared static list of the ones currently
 * open. onCreate adds the dialog to the list, sets a transparent, non-dimming, untitled window,
 * blocks cancelling, and then calls the subclass's initViews. dismiss removes it from the list
 * again.
 */
package com.bririrex.game.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过对话框集合来判断有多少对话框被显示
 *
 */
public abstract class ManagedDialog extends Dialog {
	/**
	 * Static and not synchronized, so it should only be changed on the UI thread; callers get the
	 * live list, not a copy.
	 */
	private static List<ManagedDialog> openDialogs = new ArrayList<ManagedDialog>();
	private Context context;
	private int layoutResId;

	public static List<ManagedDialog> getOpenDialogs() {
		return openDialogs;
	}

	/**
	 * 初始化对话框中控件(通过findviewbyid获取)
	 */
	protected abstract void initViews();

	public ManagedDialog(Context context, int layoutResId) {
		super(context);
		this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removes only this instance; dismissing a dialog that was never added leaves the list
		// unchanged.
		openDialogs.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openDialogs.add(this); // 对话框显示时，将对话框添加到集合中
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(android.R.color.transparent); // 设置背景透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 去除后面的黑暗部分
		}
		setContentView(LayoutInflater.from(context).inflate(layoutResId, null));
		setCancelable(false); // 对话框显示时屏蔽后退键
		// Called last so that subclasses can find their views in the layout that was just
		// inflated.
		initViews();
	}
}
