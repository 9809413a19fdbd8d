/*
 * Exiter subclass that forwards both methods to MExiter, so exit shows the SDK dialog or reports
 * that no exit view is given.
 */
package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;

public class MLMLWQKExiter extends MExiter {
    @Override
    public void exit(Activity activity, SGExitCallbackInf callbackInf) {
        super.exit(activity, callbackInf);
    }

    @Override
    public boolean has3rdExitView(Activity activity) {
        return super.has3rdExitView(activity);
    }
}
