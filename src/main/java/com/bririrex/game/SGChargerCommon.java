package com.bririrex.game;

import com.bririrex.game.interf.SGChargerInf;
import com.bririrex.game.model.SGPayParam;

/**
 * Base of the channel chargers: a channel sends no channel parameters with the pay order unless
 * it says otherwise.
 */
public abstract class SGChargerCommon implements SGChargerInf {

    @Override
    public String getChannelPayParams(SGPayParam param) {
        return null;
    }
}
