package com.bririrex.game.interf;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

/**
 * The channel's payment.
 */
public interface SGChargerInf {

    void payFixed(Context context, SGPayParam param);

    void payUnFixed(Context context, SGPayParam param);

    /**
     * Channel parameters sent with the pay order, or null when the channel has none.
     */
    String getChannelPayParams(SGPayParam param);
}
