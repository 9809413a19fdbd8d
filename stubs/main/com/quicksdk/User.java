// Stand-in for QuickSDK's User (the real QuickSDK cannot be had here). It signs in this install's
// guest account (its uid made once and kept in the app's preferences, a new token per login),
// logs it out and keeps the role the game reports.
package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.Random;
import java.util.UUID;

public class User {
    private static final User instance = new User();

    private UserInfo user;
    private GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("quicksdk_user", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(100000 + new Random().nextInt(900000));
            sp.edit().putString("uid", uid).commit();
        }
        user = new UserInfo(uid, "guest" + uid, UUID.randomUUID().toString().replace("-", ""));
        final UserInfo info = user;
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().loginNotifier.onSuccess(info);
            }
        });
    }

    /**
     * Fails when nobody is logged in.
     */
    public void logout(Activity activity) {
        final boolean loggedIn = user != null;
        user = null;
        gameRoleInfo = null;
        Sdk.post(new Runnable() {
            @Override
            public void run() {
                if (loggedIn) {
                    QuickSDK.getInstance().logoutNotifier.onSuccess();
                } else {
                    QuickSDK.getInstance().logoutNotifier.onFailed("not logged in", "");
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        gameRoleInfo = roleInfo;
    }
}
