package com.bririrex.game.interf;

import android.os.Bundle;

import com.bririrex.game.model.SGResult;

/**
 * Result of an SDK call. Callers write into the Bundle they receive, so the one-argument form
 * hands on a new empty Bundle.
 */
public abstract class SGCommonResult {

    public abstract void onComplete(SGResult result, Bundle bundle);

    public void onComplete(SGResult result) {
        onComplete(result, new Bundle());
    }
}
