// Stand-in for QuickSDK's Application base (the real QuickSDK cannot be had here). The channel
// behind the stand-in has nothing to set up at application level.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
