/*
 * Wraps an HttpResponse and, when its body is not JSON, replaces the body with a JSON object using
 * the same "status", "message" and "lang" keys, with code -990001 and the raw text under
 * "_original_data_".
 */
package com.bririrex.sdk.net;

import android.os.Bundle;

import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.utils.JsonUtils;

public class SGResponseJson extends HttpResponse {

	public SGResponseJson(HttpResponse httpResponse) {
		// The status and headers stay those of the original response. A non-JSON reply with status
		// 200 therefore keeps 200 while its body reports -990001.
		super(httpResponse.status, httpResponse.headers, httpResponse.body);
		if (!JsonUtils.isJson(bodyString())) {
			Bundle bundle = new Bundle();
			SGResult result = new SGResult(-990001);
			bundle.putInt("status", result.getCode());
			bundle.putString("message", result.getMsg());
			bundle.putString("lang", result.getMsgLocal());
			bundle.putString("_original_data_", httpResponse.bodyString());
			body = JsonUtils.toJsonString(bundle).getBytes();
		}
	}
}
