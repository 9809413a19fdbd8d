// Stand-in for QuickSDK's Sdk (the real QuickSDK cannot be had here): init checks the product
// code and key, exit shows the channel's exit dialog. Answers come later on the main thread,
// through the notifiers set on QuickSDK.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, final String productCode, final String productKey) {
        post(new Runnable() {
            @Override
            public void run() {
                QuickSDK sdk = QuickSDK.getInstance();
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    sdk.initNotifier.onFailed("productCode or productKey is empty", "");
                } else {
                    sdk.initNotifier.onSuccess();
                }
            }
        });
    }

    /**
     * Answers reach the game later, on the main thread, as the SDK's own would.
     */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void exit(Activity activity) {
        final QuickSDK sdk = QuickSDK.getInstance();
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗?")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdk.exitNotifier.onSuccess();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sdk.exitNotifier.onFailed("cancelled", "");
                    }
                }).show();
    }
}
