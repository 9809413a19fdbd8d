/*
 * Optional account services; SGBaseImp supplies an empty customerService, so subclasses implement
 * the other three.
 */
package com.bririrex.game.interf;

import android.app.Activity;

import java.util.List;

/**
 * Account extras a channel's user manager may offer.
 */
public interface SGBaseInf {

    void customerService(Activity activity);

    /**
     * The result comes back through the listener, not as a return value.
     */
    void getProductInfo(Activity activity, List<String> productIds, IProductInfoResultListener listener);

    void checkBindAccountState(Activity activity, IBindAccountInfoistener listener);

    void bindThridAccount(Activity activity, String channel, SGCallBackInf callback);
}
