/*
 * Login and logout return nothing, so their results reach the game only through the listener given
 * to setUserListener, which should be registered before login is called.
 */
package com.bririrex.game.interf;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.model.SGRoleParam;

/**
 * The channel's account and role calls.
 */
public interface SGUserManagerInf {

    void login(Activity activity, Bundle bundle);

    void logout(Activity activity, Bundle bundle);

    void setUserListener(Activity activity, SGUserListenerInf listener);

    void userCenter(Activity activity);

    /**
     * isHasUserCenter and isSupportChangeAccount let the game check before offering userCenter or
     * changeAccount.
     */
    boolean isHasUserCenter();

    void changeAccount(Activity activity, Bundle bundle);

    boolean isSupportChangeAccount();

    void showFloatMenu(Activity activity);

    void hideFloatMenu(Activity activity);

    /**
     * reportOptData, roleCreate and roleUpgrade each take an SGRoleParam describing the role.
     */
    void reportOptData(Activity activity, SGRoleParam param);

    void roleCreate(Activity activity, SGRoleParam param);

    void roleUpgrade(Activity activity, SGRoleParam param);

    void submitExtendData(Activity activity, Bundle bundle);
}
