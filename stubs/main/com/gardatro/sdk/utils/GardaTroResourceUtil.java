// Stand-in for the GardaTro SDK's resource lookup (the real SDK cannot be had here): resources
// by name, as SGResourceUtil finds them.
package com.gardatro.sdk.utils;

import android.content.Context;

public class GardaTroResourceUtil {

    public static int getDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
