/*
 * Singleton payment handler that passes fixed and unfixed payment requests to MCharger unchanged.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class YUEDONG1Charger extends MCharger {
	/**
	 * Filled only by instance(); the constructor leaves it untouched, so an object made with new
	 * is not the one instance() returns.
	 */
	private static YUEDONG1Charger uniqueInstance = null;
	public static YUEDONG1Charger instance(){
		if(uniqueInstance==null){
			uniqueInstance = new YUEDONG1Charger();
		}
		return uniqueInstance;
	}
	public YUEDONG1Charger() {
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
