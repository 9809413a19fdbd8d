/*
 * Passes a named feature and its value to the channel.
 */
package com.bririrex.game.interf;

import android.app.Activity;

public interface SGExtendInf {

    void performFeature(Activity activity, String featureName, String featureValue);
}
