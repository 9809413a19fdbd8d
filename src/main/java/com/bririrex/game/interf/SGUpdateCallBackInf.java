/*
 * Receives an UpdateInfo through its single onResult method.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.UpdateInfo;

public interface SGUpdateCallBackInf {

    void onResult(UpdateInfo info);
}
