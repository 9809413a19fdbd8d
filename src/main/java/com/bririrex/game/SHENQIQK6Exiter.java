/*
 * Exit handler for the SHENQIQK6 channel, created by name in SGGameProxy; exit and the exit-view
 * check both return MExiter's behaviour unchanged.
 */
package com.bririrex.game;

import android.app.Activity;

import com.bririrex.game.interf.SGExitCallbackInf;

public class SHENQIQK6Exiter extends MExiter {

    @Override
    public void exit(Activity activity, SGExitCallbackInf callback) {
        super.exit(activity, callback);
    }

    @Override
    public boolean has3rdExitView(Activity activity) {
        return super.has3rdExitView(activity);
    }}
