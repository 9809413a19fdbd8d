/*
 * Charger whose two pay calls go unchanged to MCharger; it has no static instance accessor.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLMLWQKCharger extends MCharger {
    @Override
    public void payUnFixed(Context context, SGPayParam param) {
        super.payUnFixed(context, param);
    }

    @Override
    public void payFixed(Context context, SGPayParam param) {
        super.payFixed(context, param);
    }
}
