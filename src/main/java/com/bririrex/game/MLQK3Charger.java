/*
 * Charger whose pay calls are plain pass-throughs to MCharger, with a lazily created shared
 * instance. instance() builds it once the field is found null and returns the same object
 * afterwards.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLQK3Charger extends MCharger {
    private static MLQK3Charger uniqueInstance;

    public static MLQK3Charger instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MLQK3Charger();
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
