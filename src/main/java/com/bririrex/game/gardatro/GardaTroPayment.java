/*
 * Turns a fixed-price pay request into a GardaTroPayInfo and starts the SDK's pay flow; the
 * outcome arrives later through an SDK callback, which reads the static payCallback stored here.
 * Unfixed payments are never sent to the SDK and report SGResult.unknown at once.
 */
package com.bririrex.game.gardatro;

import android.app.Activity;
import android.content.Context;

import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.bririrex.game.SGChargerCommon;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;

public final class GardaTroPayment extends SGChargerCommon {

    public static SGPayCallBackInf payCallback;
    private static GardaTroPayment instance;

    public static GardaTroPayment getInstance() {
        if (instance == null) {
            instance = new GardaTroPayment();
        }
        return instance;
    }


	@Override
	public void payFixed(Context context, SGPayParam param) {
		// Stored statically before the SDK call, so the result callback can find it; it holds only
		// the listener of the most recent payFixed call.
		payCallback = param.getPayCallback();

		GardaTroPayInfo payInfo = new GardaTroPayInfo();
		payInfo.setGoodsId(param.getItemId());
		payInfo.setGoodsName(param.getItemName());
		payInfo.setCount(param.getItemCount());
		//linyou的money，单位是分
		payInfo.setMoney(param.getMoney().valueOfRMBFen().intValue());
		payInfo.setOrderId(param.getOrderId());
		//高级参数：支付回调地址。
		payInfo.setCallbackUrl(param.getCallbackUrl());
		// The context must be an Activity, since it is cast before being handed to the SDK.
		GardaTroGameSDK.getInstance().pay( (Activity)context, payInfo);
	}
	
	@Override
	public void payUnFixed(Context context, SGPayParam param) {
		SGPayCallBackInf callback = param.getPayCallback();

		if (null != callback) {
			callback.onPay(SGResult.unknown);
		}
	}

}
