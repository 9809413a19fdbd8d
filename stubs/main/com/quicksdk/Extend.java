// Stand-in for QuickSDK's Extend (the real QuickSDK cannot be had here).
package com.quicksdk;

public class Extend {
    /**
     * The stand-in is no packed sub-channel of QuickSDK's, which QuickSDK numbers 0.
     */
    private static final int CHANNEL_TYPE = 0;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
