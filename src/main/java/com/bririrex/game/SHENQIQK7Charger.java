/*
 * Singleton payment handler whose fixed and unfixed payment calls go straight to MCharger without
 * change.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class SHENQIQK7Charger extends MCharger {
	/**
	 * Filled only by instance(); the constructor does not register itself here, so an object built
	 * with new is separate from the shared one.
	 */
	private static SHENQIQK7Charger uniqueInstance = null;
	public static SHENQIQK7Charger instance(){
		if(uniqueInstance==null){
			uniqueInstance = new SHENQIQK7Charger();
		}
		return uniqueInstance;
	}
	public SHENQIQK7Charger() {
	}
	@Override
	public void payUnFixed(Context act,SGPayParam param) {
		super.payUnFixed(act, param);
	}
	@Override
	public void payFixed(Context act, SGPayParam param) {
		super.payFixed(act, param);
	}
	
}
