/*
 * Charger that hands both pay calls to MCharger and keeps a lazily built shared instance.
 * instance() constructs it only when the field is null, then keeps returning it.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLQK2Charger extends MCharger {
    private static MLQK2Charger uniqueInstance;

    public static MLQK2Charger instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MLQK2Charger();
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
