/*
 * Singleton payment handler whose fixed and unfixed payment calls go straight to MCharger.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class YJQKCharger extends MCharger {
	/**
	 * Created lazily by instance(); the constructor does not store itself here, so objects built
	 * with new stay separate from the shared one.
	 */
	private static YJQKCharger uniqueInstance = null;
	public static YJQKCharger instance(){
		if(uniqueInstance==null){
			uniqueInstance = new YJQKCharger();
		}
		return uniqueInstance;
	}
	public YJQKCharger() {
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
