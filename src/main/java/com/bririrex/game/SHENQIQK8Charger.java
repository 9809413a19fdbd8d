/*
 * Singleton payment handler that forwards both fixed and unfixed payment requests unchanged to
 * MCharger.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class SHENQIQK8Charger extends MCharger {
	/**
	 * Created lazily by instance(); the public constructor leaves this field alone, so objects
	 * made with new do not replace the shared one.
	 */
	private static SHENQIQK8Charger uniqueInstance = null;
	public static SHENQIQK8Charger instance(){
		if(uniqueInstance==null){
			uniqueInstance = new SHENQIQK8Charger();
		}
		return uniqueInstance;
	}
	public SHENQIQK8Charger() {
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
