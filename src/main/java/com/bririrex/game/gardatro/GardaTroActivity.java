/*
 * Relays the host activity's lifecycle to the GardaTro game SDK and, on create, configures and
 * initialises that SDK from the SGVar values. Each lifecycle override calls the base stub first
 * and then the matching SDK method with the same activity. Init is given the callback held by
 * GardaTroCallbackHelper, so later SDK init, login, logout and pay results travel through it to
 * the proxy and listeners. If building the settings or the init call throws, the proxy gets an
 * init failure with code -990000 instead.
 */
package com.bririrex.game.gardatro;

import android.app.Activity;

import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.model.GardaTroGameSetting;
import com.gardatro.sdk.model.GardaTroScreenOrientation;
import com.bririrex.game.SGActivityStubBase;
import com.bririrex.game.SGGameProxy;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;

public final class GardaTroActivity extends SGActivityStubBase {

    private static GardaTroActivity instance;

    /**
     * Creates the single shared instance on the first call and returns that same object
     * afterwards; the null check is not synchronized.
     */
    public static GardaTroActivity getInstance() {
        if (null == instance)
            instance = new GardaTroActivity();
        return instance;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The SDK's own onCreate runs before init below, so init is called on an SDK that has
        // already seen this activity.
        GardaTroGameSDK.getInstance().onCreate(activity);


        // This helper's one callback object is the route by which SDK result codes reach the game.
        final GardaTroCallbackHelper helper = GardaTroCallbackHelper.getInstance();
        try {
            GardaTroGameSetting gameSetting = new GardaTroGameSetting();
            gameSetting.setGameId(SGVar.productId);
            gameSetting.setSignKey(SGVar.signKey);
            gameSetting.setSupportLogout(SGVar.isSupportLogout);
            gameSetting.setAdChannelId(SGVar.advertiseId);
            gameSetting.setAdChannelChildId(SGVar.adChannelChildId);
            // An orientation value of 1 selects landscape; any other value, including 0, selects
            // portrait.
            gameSetting.setOrientation( SGVar.orientation == 1 ? GardaTroScreenOrientation.LANDSCAPE : GardaTroScreenOrientation.PORTRAIT);
            GardaTroGameSDK.getInstance().init(activity, gameSetting, helper.callback);
        } catch (Exception e) {
            SGResult result = SGResult.withCode(-990000);     //初始化失败
            SGGameProxy.instance().initCallBack(result);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        GardaTroGameSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        GardaTroGameSDK.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        GardaTroGameSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        GardaTroGameSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        GardaTroGameSDK.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        GardaTroGameSDK.getInstance().onStop(activity);
    }


}
