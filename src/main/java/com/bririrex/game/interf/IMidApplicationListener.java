package com.bririrex.game.interf;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The channel application BaseApplication loads by name and hands its lifecycle to.
 */
public interface IMidApplicationListener {

    void onMidAttachBaseContext(Context context);

    void onMidCreate(Context context);

    void onMidConfigurationChanged(Configuration newConfig);
}
