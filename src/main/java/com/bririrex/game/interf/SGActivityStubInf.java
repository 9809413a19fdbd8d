/*
 * Most methods take the Activity they act on. onNewIntent, onBackPressed and
 * onRequestPermissionsResult do not, so an implementation that needs the activity there must keep
 * the one it received earlier, for example in onCreate.
 */
package com.bririrex.game.interf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The channel's share of the game activity's lifecycle.
 */
public interface SGActivityStubInf {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Unlike the Activity callback of the same name, this gets no Configuration; read it from the
     * activity when needed.
     */
    void onConfigurationChanged(Activity activity);

    void applicationInit(Activity activity);

    void applicationDestroy(Activity activity);

    void onNewIntent(Intent intent);

    boolean dispatchKeyEvent(Activity activity, KeyEvent event);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
