/*
 * User account hooks for the QKQN channel, created by SGGameProxy from the
 * "<CHANNEL>UserManagerImpl" name. Login, logout, account switch, user centre and role reports
 * pass on to MUserManagerImpl. The float menu and operation-data hooks have empty bodies, so the
 * parent versions never run for this channel.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class QKQNUserManagerImpl extends MUserManagerImpl {

    private static QKQNUserManagerImpl uniqueInstance;

    public static QKQNUserManagerImpl instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new QKQNUserManagerImpl();
        }
        return uniqueInstance;
    }
    /**
     * Storing this object makes the one SGGameProxy creates with newInstance the one later
     * returned by instance(); whichever object is built last replaces the stored one.
     */
    public QKQNUserManagerImpl() {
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
    public void setUserListener(Activity activity, SGUserListenerInf userListener) {
        // The listener goes into the inherited field before the parent receives it.
        this.userListener = userListener;
        super.setUserListener(activity,userListener);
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
    public void roleUpgrade(Activity activity, SGRoleParam roleParam) {
        super.roleUpgrade(activity, roleParam);
    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam roleParam) {
        super.roleCreate(activity, roleParam);
    }

    @Override
    public void submitExtendData(Activity activity, Bundle bundle) {
        super.submitExtendData(activity, bundle);
    }

    /**
     * An empty body, like showFloatMenu and reportOptData below, so nothing happens for this
     * channel.
     */
    @Override
    public void hideFloatMenu(Activity activity) {

    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam roleParam) {

    }

    @Override
    public void showFloatMenu(Activity activity) {

    }

}
