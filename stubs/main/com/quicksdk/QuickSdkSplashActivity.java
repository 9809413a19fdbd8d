// Stand-in for QuickSDK's splash activity (the real QuickSDK cannot be had here): it shows the
// game's background colour for a second, then hands over to onSplashStop().
package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public abstract class QuickSdkSplashActivity extends Activity {
    private static final long SPLASH_MILLIS = 1000;

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_MILLIS);
    }
}
