/*
 * User account handler whose login, logout, account switch, user center and role reports all defer
 * to MUserManagerImpl, while float menu and operation data calls are dropped. One instance is
 * shared through instance(), and setUserListener stores the listener here before the base class
 * gets it.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class DACHENUserManagerImpl extends MUserManagerImpl {

	private static DACHENUserManagerImpl uniqueInstance;

	public static DACHENUserManagerImpl instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DACHENUserManagerImpl();
		}
		return uniqueInstance;
	}

	@Override
	public void login(Activity context, Bundle loginCustomParam) {
		super.login(context, loginCustomParam);
	}

	@Override
	public void logout(Activity context, Bundle exitCustomParam) {
		// Logs at error level on each logout, before the base class runs.
		SGLog.e("===logout==");
		super.logout(context, exitCustomParam);
	}

	/**
	 * Empty override, so the base float menu handling never runs for this type; the same holds for
	 * showFloatMenu and reportOptData below.
	 */
	@Override
	public void hideFloatMenu(Activity context) {
	}

	@Override
	public void showFloatMenu(Activity context) {
	}

	@Override
	public void reportOptData(Activity context, SGRoleParam roleParam) {
	}

	/**
	 * Every construction records itself, so a direct new replaces what instance() returns.
	 */
	public DACHENUserManagerImpl() {
		uniqueInstance = this;
	}

	@Override
	public void setUserListener(Activity context, SGUserListenerInf userListener) {
		this.userListener = userListener;
		super.setUserListener(context, userListener);
	}

	@Override
	public void userCenter(Activity context) {
		super.userCenter(context);
	}

	@Override
	public boolean isHasUserCenter() {
		return super.isHasUserCenter();
	}

	@Override
	public void changeAccount(Activity context, Bundle extData) {
		super.changeAccount(context, extData);
	}

	@Override
	public boolean isSupportChangeAccount() {
		return super.isSupportChangeAccount();
	}

	@Override
	public void roleUpgrade(Activity context, SGRoleParam roleParam) {
		super.roleUpgrade(context, roleParam);
	}

	@Override
	public void roleCreate(Activity context, SGRoleParam roleParam) {
		super.roleCreate(context, roleParam);
	}

	@Override
	public void submitExtendData(Activity context, Bundle extendParam) {
		super.submitExtendData(context, extendParam);
	}

}
