/*
 * Exit handler that stores the game's exit callback with MWrapper. It then opens the SDK exit
 * dialog, or tells the callback that no channel exit view is given when the SDK turns its dialog
 * off.
 */
package com.bririrex.game;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.utils.SGLog;

public class MExiter implements SGExiterInf {


    @Override
    public boolean has3rdExitView(Activity activity) {
        // Returns true in every case, even when exit() falls back to onNo3rdExiterProvide.
        return true;
    }

    @Override
    public void exit(Activity activity, SGExitCallbackInf callbackInf) {
        SGLog.e("===exit==");
        MWrapper.instance().setExitCallBack(callbackInf);
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            callbackInf.onNo3rdExiterProvide();
        }
    }
}
