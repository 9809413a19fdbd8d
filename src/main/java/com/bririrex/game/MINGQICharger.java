/*
 * Charger whose pay methods just call MCharger, plus a lazily created shared instance. instance()
 * builds the object on the first call when the field is null, and later calls return that object.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MINGQICharger extends MCharger {
    private static MINGQICharger uniqueInstance;

    public static MINGQICharger instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MINGQICharger();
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
