/*
 * Handles a feature named by InterType with Bundle parameters, answering through the callback.
 */
package com.bririrex.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.model.InterType;

public interface SGQQInter {

    void handle(Activity activity, InterType type, Bundle params, SGCallBackInf callback);
}
