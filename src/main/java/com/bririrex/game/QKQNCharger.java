/*
 * Payment handler for the channel whose upper-cased name is QKQN, matching the "<CHANNEL>Charger"
 * name SGGameProxy loads by reflection; both pay methods hand their calls unchanged to MCharger.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class QKQNCharger extends MCharger {
    private static QKQNCharger uniqueInstance;

    /**
     * Created lazily on the first call. SGGameProxy builds its own object with newInstance, and no
     * constructor here stores it, so that object is separate from the one this method returns.
     */
    public static QKQNCharger instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new QKQNCharger();
        }
        return uniqueInstance;
    }

    @Override
    public void payUnFixed(Context context, SGPayParam payParam) {
        super.payUnFixed(context, payParam);
    }

    @Override
    public void payFixed(Context context, SGPayParam payParam) {
        super.payFixed(context, payParam);
    }

}
