/*
 * Payment handler for the channel named SHENQIQK1 once upper-cased, found by SGGameProxy through
 * its "<CHANNEL>Charger" naming; both methods pass through to MCharger.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class SHENQIQK1Charger extends MCharger {
	private static SHENQIQK1Charger uniqueInstance;

	/**
	 * Lazily creates a shared object; there is no constructor storing this, so the
	 * reflection-created charger stays distinct from it.
	 */
	public static SHENQIQK1Charger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new SHENQIQK1Charger();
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
