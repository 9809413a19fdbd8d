/*
 * Channel user manager that keeps one shared instance and passes login, logout, account switching,
 * user center, role creation, upgrade and extended-data calls straight to the MUserManagerImpl
 * base; the float menu and operation-data methods do nothing.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class YUEDONGUserManagerImpl extends MUserManagerImpl {
	/**
	 * Set by both instance() and the constructor, so the most recently constructed object replaces
	 * any earlier one.
	 */
	private static YUEDONGUserManagerImpl uniqueInstance;

	/**
	 * Creates an instance only when none has been constructed yet; otherwise returns the last one
	 * stored.
	 */
	public static YUEDONGUserManagerImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new YUEDONGUserManagerImpl();
		}
		return uniqueInstance;
	}
	public YUEDONGUserManagerImpl() {
		super();
		uniqueInstance = this;
	}

	public void login(Activity activity, Bundle bundle) {
		super.login(activity, bundle);
	}
	
	public void logout(Activity activity, Bundle bundle) {
		// Logs at error level before delegating.
		SGLog.e("===logout==");
		super.logout(activity, bundle);
	}
	public void setUserListener(Activity activity, SGUserListenerInf userListener) {
		// Assigns the inherited userListener field, then also hands the listener to the base
		// implementation.
		this.userListener = userListener;
		super.setUserListener(activity, userListener);
	}
	public void userCenter(Activity activity) {
		super.userCenter(activity);
	}
	public boolean isHasUserCenter() {
		return super.isHasUserCenter();
	}
	public void changeAccount(Activity activity, Bundle bundle) {
		super.changeAccount(activity, bundle);
	}
	public boolean isSupportChangeAccount() {
		return super.isSupportChangeAccount();
	}
	public void roleUpgrade(Activity activity, SGRoleParam param) {
		super.roleUpgrade(activity, param);
	}
	public void roleCreate(Activity activity, SGRoleParam param) {
		super.roleCreate(activity, param);
	}
	public void submitExtendData(Activity activity, Bundle bundle) {
		super.submitExtendData(activity, bundle);
	}
	/**
	 * Float menu calls and reportOptData have empty bodies and perform no work.
	 */
	public void showFloatMenu(Activity activity) {
		
	}
	public void hideFloatMenu(Activity activity) {
		
	}
	public void reportOptData(Activity activity, SGRoleParam param) {
		
	}
}
