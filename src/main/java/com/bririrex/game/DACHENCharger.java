/*
 * Payment entry point that passes fixed and unfixed payment requests unchanged to MCharger,
 * through one lazily created shared instance.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class DACHENCharger extends MCharger {

	private static DACHENCharger uniqueInstance;

	/**
	 * Created on the first call, then reused.
	 */
	public static DACHENCharger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new DACHENCharger();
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
