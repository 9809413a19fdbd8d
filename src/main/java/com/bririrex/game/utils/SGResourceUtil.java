/*
 * Looks up Android resource ids by type and name at runtime, in place of generated R constants.
 * Every public getter passes its resource type string to getResourceId, which searches the current
 * package and logs a warning when the name is not found.
 */
package com.bririrex.game.utils;

import android.content.Context;
import android.util.Log;

import com.bririrex.game.model.SGVar;

/**
 * 代替R，按名称获取资源id
 *
 */
public class SGResourceUtil {

	private static final String TAG = "SGResourceUtil";

	/**
	 * 提示只能使用该方法，因此该提示只输出一次
	 */
	private static boolean resourceLogged;

	public static int getAnim(Context context, String name) {
		return getResourceId(context, "anim", name);
	}

	public static int getArray(Context context, String name) {
		return getResourceId(context, "array", name);
	}

	public static int getColor(Context context, String name) {
		return getResourceId(context, "color", name);
	}

	public static int getDimen(Context context, String name) {
		return getResourceId(context, "dimen", name);
	}

	public static int getDrawable(Context context, String name) {
		return getResourceId(context, "drawable", name);
	}

	private static int getResourceId(Context context, String defType,
			String name) {
		if (SGVar.enableDebug && !resourceLogged) {
			/** 如果是调试包则增加提示，提示是用sdk 提供的资源工具 */
			SGLog.e("use resource util to get resource");
			resourceLogged = true;
		}

		// getIdentifier returns 0 for an unknown name, and the caller receives that 0 as-is, so a
		// missing resource shows up as id 0 and not as an exception.
		int id = context.getResources().getIdentifier(name, defType,
				context.getPackageName());
		if (id <= 0) {
			// Uses Log directly, not SGLog, so this warning is printed even in non-debug builds;
			// for example a missing layout "ly_x" logs "layout.ly_x".
			Log.w(TAG, "bririrex resource " + defType + "." + name
					+ " is not defined!");
		}
		return id;
	}

	public static int getId(Context context, String name) {
		return getResourceId(context, "id", name);
	}

	public static int getLayout(Context context, String name) {
		return getResourceId(context, "layout", name);
	}

	public static int getRaw(Context context, String name) {
		return getResourceId(context, "raw", name);
	}

	public static int getString(Context context, String name) {
		return getResourceId(context, "string", name);
	}

	public static int getStyle(Context context, String name) {
		return getResourceId(context, "style", name);
	}
}
