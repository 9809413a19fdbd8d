package com.bramelio.plugin.conf;

import android.util.Log;

import com.bramelio.plugin.log.LogUtils;

/**
 * Reports an exception a task caught, through the plugin's log.
 */
public final class ErrorReporter {
	public static void report(Exception e) {
		LogUtils.w("任务异常: " + Log.getStackTraceString(e));
	}
}
