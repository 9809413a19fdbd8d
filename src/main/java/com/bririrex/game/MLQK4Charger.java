/*
 * Charger that passes fixed and unfixed payments straight to MCharger and keeps a lazily built
 * shared instance. instance() creates the object when the field is null and returns it on later
 * calls.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLQK4Charger extends MCharger {
    private static MLQK4Charger uniqueInstance;

    public static MLQK4Charger instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MLQK4Charger();
        }
        return uniqueInstance;
    }

    @Override
    public void payUnFixed(Context context, SGPayParam param) {
        super.payUnFixed(context, param);
    }

    @Override
    public void payFixed(Context context, SGPayParam param) {
        super.payFixed(context, param);
    }
}
