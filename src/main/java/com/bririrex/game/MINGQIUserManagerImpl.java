/*
 * Channel user manager whose login, logout, account switching, user center and role calls go on to
 * MUserManagerImpl. The floating menu and operation data calls do nothing. A static field keeps
 * one shared instance. instance() fills it only while it is null, and each constructor call
 * overwrites it, so the last object built is the one returned.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class MINGQIUserManagerImpl extends MUserManagerImpl {

    private static MINGQIUserManagerImpl uniqueInstance;

    public static MINGQIUserManagerImpl instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new MINGQIUserManagerImpl();
        }
        return uniqueInstance;
    }

    public MINGQIUserManagerImpl() {
        // Writing the field here lets an object made with new take the shared slot, not only one
        // made by instance().
        uniqueInstance = this;
    }

    @Override
    public void login(Activity activity, Bundle bundle) {
        super.login(activity, bundle);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        SGLog.e("===logout==");
        super.logout(activity, bundle);
    }

    @Override
    public void setUserListener(Activity activity, SGUserListenerInf listener) {
        // Sets the inherited userListener field before the parent call, which registers the same
        // listener.
        this.userListener = listener;
        super.setUserListener(activity, listener);
    }

    @Override
    public void userCenter(Activity activity) {
        super.userCenter(activity);
    }

    @Override
    public boolean isHasUserCenter() {
        return super.isHasUserCenter();
    }

    @Override
    public void changeAccount(Activity activity, Bundle bundle) {
        super.changeAccount(activity, bundle);
    }

    @Override
    public boolean isSupportChangeAccount() {
        return super.isSupportChangeAccount();
    }

    @Override
    public void showFloatMenu(Activity activity) {

    }

    @Override
    public void hideFloatMenu(Activity activity) {

    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam role) {
    }

    @Override
    public void roleUpgrade(Activity activity, SGRoleParam role) {
        super.roleUpgrade(activity, role);
    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam role) {
        super.roleCreate(activity, role);
    }

    @Override
    public void submitExtendData(Activity activity, Bundle bundle) {
        super.submitExtendData(activity, bundle);
    }
}
