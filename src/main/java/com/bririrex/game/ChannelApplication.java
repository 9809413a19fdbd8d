/*
 * Channel application that BaseApplication creates from this class's name and feeds its lifecycle
 * calls. Each hook runs the matching QuickSdkApplication method, and create also turns on debug
 * logging.
 */
package com.bririrex.game;

import android.content.Context;
import android.content.res.Configuration;

import com.quicksdk.QuickSdkApplication;
import com.bririrex.game.interf.IMidApplicationListener;
import com.bririrex.game.utils.SGLog;

public class ChannelApplication extends QuickSdkApplication implements IMidApplicationListener {
    @Override
    public void onMidCreate(Context context) {
        super.onCreate();
        SGLog.isDebug = true;
    }

    @Override
    public void onMidConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMidAttachBaseContext(Context context) {
        super.attachBaseContext(context);

    }
}
