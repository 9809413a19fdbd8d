package com.bririrex.game;

import android.app.Activity;

/**
 * Activity stub of the QuickSDK channels: onCreate starts QuickSDK through MWrapper, which
 * registers the notifiers that carry init, login, pay and exit results back.
 */
public class MActivityStubImpl extends SGActivityStubBase {

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        MWrapper.instance().init(activity);
    }
}
