// Stand-in for the device-id (MSA OAID) SDK's loader (the real SDK cannot be had here). The real
// one loads the SDK's native part; the stand-in has none to load.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
