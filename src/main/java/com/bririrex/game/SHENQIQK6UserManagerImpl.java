/*
 * Provides a singleton user manager that passes login, logout, role, extended-data, user-center
 * and account-switch calls to MUserManagerImpl unchanged, and writes an error-level log line
 * before each logout. The float-menu and operation-data report hooks have empty bodies, so the
 * base versions never run for this subclass. A new listener is stored in the inherited
 * userListener field and then given to the base class.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;

import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.utils.SGLog;

public class SHENQIQK6UserManagerImpl extends MUserManagerImpl {
	/**
	 * Shared instance. The constructor also writes to it, so instance() returns the most recently
	 * constructed object, even one built with new.
	 */
	private static SHENQIQK6UserManagerImpl uniqueInstance = null;
	public static SHENQIQK6UserManagerImpl instance(){
		if(uniqueInstance==null){
			uniqueInstance = new SHENQIQK6UserManagerImpl();
		}
		return uniqueInstance;
	}
	public SHENQIQK6UserManagerImpl() {
		uniqueInstance = this;
	}
	
	@Override
	public void login(Activity act, Bundle extParams){
		super.login(act, extParams);
	}
	
	@Override
	public void logout(Activity act, Bundle extParams) {
		SGLog.e("===logout==");
		super.logout(act, extParams);
	}
	
	@Override
	public void roleUpgrade(Activity act, SGRoleParam param) {
		super.roleUpgrade(act, param);
	}

	@Override
	public void roleCreate(Activity act, SGRoleParam param) {
		super.roleCreate(act, param);
	}
	
	@Override
	public void submitExtendData(Activity act,Bundle extParams) {
		super.submitExtendData(act, extParams);
	}
	
	@Override
	public boolean isHasUserCenter() {
		return super.isHasUserCenter();
	}

	@Override
	public void userCenter(Activity act) {
		super.userCenter(act);
	}
	
	@Override
	public void changeAccount(Activity act, Bundle extParams){
		super.changeAccount(act, extParams);
	}
	
	@Override
	public boolean isSupportChangeAccount(){
		return super.isSupportChangeAccount();
	}
	
	@Override
	public void showFloatMenu(Activity act){
		
	}
	
	@Override
	public void hideFloatMenu(Activity act){
		
	}

	@Override
	public void reportOptData(Activity act,SGRoleParam roleParam) {
		
	}

	@Override
	public void setUserListener(Activity act,SGUserListenerInf userListener) {
		// The listener is assigned before delegating, so the inherited field already holds it
		// while the base setUserListener runs.
		this.userListener = userListener;
		super.setUserListener(act, userListener);
	}
}
