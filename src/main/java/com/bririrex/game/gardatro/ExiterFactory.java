package com.bririrex.game.gardatro;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;

/**
 * GardaTro's exiter. GardaTro offers no exit view of its own, so the game shows its dialog.
 */
public final class ExiterFactory implements SGExiterInf {

    private static ExiterFactory instance;

    public static ExiterFactory getInstance() {
        if (instance == null) {
            instance = new ExiterFactory();
        }
        return instance;
    }

    @Override
    public void exit(Activity activity, SGExitCallbackInf callback) {
        if (callback != null) {
            callback.onNo3rdExiterProvide();
        }
    }

    @Override
    public boolean has3rdExitView(Activity activity) {
        return false;
    }
}
