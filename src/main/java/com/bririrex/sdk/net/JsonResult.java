/*
 * Parses a server reply carrying "status", "message", "lang" and an "info" object into an
 * SGResult, and keeps "info" so that getDouble and getString can read its fields with fallbacks.
 * Call parse first: until then json is null and both getters return the default given.
 */
package com.bririrex.sdk.net;

import com.bririrex.game.model.SGResult;
import com.bririrex.sdk.utils.JsonUtils;

import org.json.JSONObject;

public final class JsonResult {
	
	public SGResult result = new SGResult();
	
	public JSONObject json = null;
	
	public final Double getDouble(String infoKey, Double defValue) {
		if (json == null) return defValue;
		Double val = JsonUtils.getDouble(json, infoKey, defValue.doubleValue());
		return (val != null ? val : defValue);
	}
	
	public final String getString(String infoKey, String defValue) {
		if (json == null) return defValue;
		String info = JsonUtils.getString(json, infoKey, null);
		return (info != null ? info : defValue);
	}
	
	public final JsonResult parse(String jsonString) {
		JSONObject jsonObj = JsonUtils.parseObject(jsonString);
		if (jsonObj == null) {
			result.setCodeMsg(-990001);
		} else {
			int code = JsonUtils.getInt(jsonObj, "status", 0);
			String msg = JsonUtils.getString(jsonObj, "message", "");
			String msglocal = JsonUtils.getString(jsonObj, "lang", "");
			result.setCodeMsg(code, msg, msglocal);
			json = JsonUtils.getJSONObject(jsonObj, "info");
			// A reply whose status parsed but which lacks an "info" object has its result
			// overwritten with -990002, so the server's own code and message are replaced.
			if (json == null) {
				result.setCodeMsg(-990002);
			}
		}
		return this;
	}
}
