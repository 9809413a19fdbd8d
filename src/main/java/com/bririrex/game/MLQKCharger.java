/*
 * Lazily created singleton charger; fixed and unfixed payment calls pass their context and
 * SGPayParam unchanged to MCharger, which holds all the payment behaviour.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLQKCharger extends MCharger {
	private static MLQKCharger uniqueInstance;

	public static MLQKCharger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new MLQKCharger();
		}
		return uniqueInstance;
	}

	@Override
	public void payUnFixed(final Context cx, final SGPayParam param) {
		super.payUnFixed(cx, param);
	}

	@Override
	public void payFixed(final Context cx, final SGPayParam param) {
		super.payFixed(cx, param);
	}

}
