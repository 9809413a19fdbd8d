/*
 * Singleton payment handler whose fixed and unfixed payment calls are forwarded unchanged to
 * MCharger.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class YUEDONGCharger extends MCharger {
	/**
	 * Created lazily by instance(); the public constructor does not write here, so objects built
	 * with new are separate from this one.
	 */
	private static YUEDONGCharger uniqueInstance = null;
	public static YUEDONGCharger instance(){
		if(uniqueInstance==null){
			uniqueInstance = new YUEDONGCharger();
		}
		return uniqueInstance;
	}
	public YUEDONGCharger() {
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
