/*
 * Lazily created singleton charger whose two payment entry points pass their context and
 * SGPayParam unchanged to MCharger, so all payment behaviour lives there.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class MLQK5Charger extends MCharger {
	private static MLQK5Charger uniqueInstance;

	public static MLQK5Charger instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new MLQK5Charger();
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
