/*
 * Thin account adapter on MUserManagerImpl, the QuickSDK-backed user manager; apart from three
 * hooks every override forwards its arguments untouched to the base. hideFloatMenu, showFloatMenu
 * and reportOptData have empty bodies. The game gets it from instance(), and setUserListener must
 * run before login, because MWrapper needs that listener when the SDK replies.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class MLQKUserManagerImpl extends MUserManagerImpl {

	/**
	 * Written by instance() on first use and by every constructor call, so any later construction
	 * replaces what instance() returns.
	 */
	private static MLQKUserManagerImpl uniqueInstance;

	public static MLQKUserManagerImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new MLQKUserManagerImpl();
		}
		return uniqueInstance;
	}

	public MLQKUserManagerImpl() {
		uniqueInstance = this;
	}

	@Override
	public void login(final Activity ac, final Bundle bundle) {
		super.login(ac, bundle);
	}

	@Override
	public void logout(final Activity ac, final Bundle bundle) {
		// The base logout logs this line a second time before the SDK call.
		SGLog.e("===logout==");
		super.logout(ac, bundle);
	}

	@Override
	public void setUserListener(final Activity ac, final SGUserListenerInf callback) {
		// Assigned again by the base, which then registers the listener with MWrapper.
		userListener = callback;
		super.setUserListener(ac, callback);
	}

	@Override
	public void userCenter(final Activity ac) {
		super.userCenter(ac);
	}

	@Override
	public boolean isHasUserCenter() {
		return super.isHasUserCenter();
	}

	@Override
	public void changeAccount(final Activity ac, final Bundle bundle) {
		super.changeAccount(ac, bundle);
	}

	@Override
	public boolean isSupportChangeAccount() {
		return super.isSupportChangeAccount();
	}

	@Override
	public void hideFloatMenu(final Activity ac) {
	}

	@Override
	public void showFloatMenu(final Activity ac) {
	}

	@Override
	public void reportOptData(final Activity ac, final SGRoleParam roleParam) {
	}

	@Override
	public void roleUpgrade(final Activity ac, final SGRoleParam roleParam) {
		super.roleUpgrade(ac, roleParam);
	}

	@Override
	public void roleCreate(final Activity ac, final SGRoleParam roleParam) {
		super.roleCreate(ac, roleParam);
	}

	@Override
	public void submitExtendData(final Activity act, final Bundle bundle) {
		super.submitExtendData(act, bundle);
	}
}
