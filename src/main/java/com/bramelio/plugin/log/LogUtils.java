/*
 * Writes info and warning messages to the Android log under one fixed tag.
 */
package com.bramelio.plugin.log;

import android.util.Log;

public final class LogUtils {
	private static final String TAG = "Bramelio";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
