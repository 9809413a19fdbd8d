// Stand-in for the GardaTro SDK's screen orientation setting (the real SDK cannot be had here).
package com.gardatro.sdk.model;

public enum GardaTroScreenOrientation {
    LANDSCAPE, PORTRAIT
}
