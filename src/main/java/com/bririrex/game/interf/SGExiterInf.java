/*
 * GardaTro's ExiterFactory returns false from has3rdExitView and answers exit with
 * onNo3rdExiterProvide.
 */
package com.bririrex.game.interf;

import android.app.Activity;

/**
 * The channel's exit.
 */
public interface SGExiterInf {

    void exit(Activity activity, SGExitCallbackInf callback);

    boolean has3rdExitView(Activity activity);
}
