/*
 * Payment handler with no singleton accessor; fixed and unfixed payment requests are passed to
 * MCharger unchanged.
 */
package com.bririrex.game;

import android.content.Context;

import com.bririrex.game.model.SGPayParam;

public class SHENQIQKCharger extends MCharger {

	@Override
	public void payUnFixed(Context act,SGPayParam param) {
		super.payUnFixed(act, param);
	}
	@Override
	public void payFixed(Context act, SGPayParam param) {
		super.payFixed(act, param);
	}
	
}
