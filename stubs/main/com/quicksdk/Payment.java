// Stand-in for QuickSDK's Payment (the real QuickSDK cannot be had here). No billing can be had,
// so every order is answered unpaid through the pay notifier.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "未支付", "");
            }
        });
    }
}
