/*
 * Default implementation of SGActivityStubInf in which every lifecycle, result, intent and
 * permission hook does nothing, so a subclass overrides only the callbacks it needs. The one
 * method that does something is key dispatch, which passes the event to the parent activity.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.bririrex.game.interf.SGActivityStubInf;

public class SGActivityStubBase implements SGActivityStubInf {

    /**
     * The hooks from here down to onRequestPermissionsResult, apart from dispatchKeyEvent, have
     * empty bodies and return nothing.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onConfigurationChanged(Activity activity) {

    }

    @Override
    public void applicationInit(Activity activity) {

    }

    @Override
    public void applicationDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Passes the key event to the parent activity and returns its result; false for an activity
     * that is not embedded in a parent.
     */
    @Override
    public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
        Activity parent = activity.getParent();
        return parent != null && parent.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed(){}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
