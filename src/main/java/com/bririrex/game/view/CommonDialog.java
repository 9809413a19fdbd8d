/*
 * Bare Dialog subclass whose nested Builder only stores the look and callbacks of a two-button
 * notice. NoticeSureClickListener and NoticeCancelClickListener read the builder's positive and
 * negative listeners when a button is clicked.
 */
package com.bririrex.game.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

public final class CommonDialog extends Dialog {
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public static final class Builder {
		public String title;// 标题
		public String message;// 消息
		public String positiveText;// 确定按钮文本
		public String negativeText;// 取消按钮文本

		public DialogInterface.OnClickListener positiveListener;// 确定按钮监听
		public DialogInterface.OnClickListener negativeListener;// 取消按钮监听
		/**
		 * Default is 3; nothing shown here reads it.
		 */
		public int style = 3; // 按钮样式

		// 按钮的颜色
		public int buttonColor = Color.parseColor("#E8ECED");
		public int titleGravity = Gravity.CENTER; // 标题对齐
		public int titleBarColor = Color.parseColor("#E8ECED"); // 标题栏颜色

		public View contentView;// 自定义内容
		public Context context;

		public Builder(Context context) {
			this.context = context;
		}

	}
}
