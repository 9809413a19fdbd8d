/*
 * Thin wrappers over android.util.Log that write nothing unless the static isDebug flag is set.
 * Every wrapper but i(tag, string) logs under the fixed "SGFramework" tag.
 */
package com.bririrex.game.utils;

import android.util.Log;

/**
 * 封装Log信息
 */
public class SGLog {

    public final static String DATA_TAG = "database";
    public final static String HTTP_TAG = "QWHttpClient";
    
    // 定义是否调试模式
    public static boolean isDebug = false;

    public static void d(String string) {
        if (isDebug) {
            Log.d("SGFramework", string);
        }
    }

    public static void e(String string) {
        if (isDebug) {
            Log.e("SGFramework", string);
        }
    }

    public static void i(String string) {
        if (isDebug) {
            Log.i("SGFramework", string);
        }
    }

    public static void i(String tag, String string) {
        if (isDebug) {
            Log.i(tag, string);
        }
    }

    public static void v(String string) {
        if (isDebug) {
            Log.v("SGFramework", string);
        }
    }

    public static void w(String string) {
        if (isDebug) {
            Log.w("SGFramework", string);
        }
    }
}
