// Stand-in for Unity's player view (the Unity engine cannot be had here). It keeps the activity
// that holds it, as Unity's does; there is no engine to resume or focus.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }
}
