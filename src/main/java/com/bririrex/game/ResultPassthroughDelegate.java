/*
 * Hands the server result from an SGFrameDataJson frame to the callback unchanged, with a null
 * bundle. The callback must be non-null.
 */
package com.bririrex.game;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.net.SGResponseJson;

public final class ResultPassthroughDelegate extends SGHttpRequestDelegate {

	final GameApi api;
	final SGCommonResult callback;

	public ResultPassthroughDelegate(GameApi gapi, SGCommonResult callback) {
		api = gapi;
		this.callback = callback;
	}

	@Override
	public void onComplete(SGResponseJson responseJson) {
		String json = responseJson.bodyString();
		SGFrameDataJson o = new SGFrameDataJson();
		o.init(json, true);
		SGResult r = o.getResult();
		callback.onComplete(r, null);
	}
}
