/*
 * Payment entry point that passes fixed and unfixed payment requests unchanged to MCharger,
 * through one lazily created shared instance.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class BAOYUCharger extends MCharger {

	private static BAOYUCharger uniqueInstance;

	/**
	 * Created on the first call, then reused.
	 */
	public static BAOYUCharger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new BAOYUCharger();
		}
		return uniqueInstance;
	}

	@Override
	public void payUnFixed(Context context, SGPayParam payParam) {
		super.payUnFixed(context, payParam);
	}

	@Override
	public void payFixed(Context context, SGPayParam payParam) {
		super.payFixed(context, payParam);
	}
}
