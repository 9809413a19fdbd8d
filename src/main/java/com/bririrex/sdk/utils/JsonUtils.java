package com.bririrex.sdk.utils;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw: a missing or mistyped value gives the default (or null).
 */
public final class JsonUtils {

	public static boolean isJson(String text) {
		return parseObject(text) != null;
	}

	public static JSONObject parseObject(String text) {
		if (text == null) {
			return null;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	/** An unreadable text gives an empty array. */
	public static JSONArray parseArray(String text) {
		if (text != null) {
			try {
				return new JSONArray(text);
			} catch (JSONException e) {
				// falls through to the empty array
			}
		}
		return new JSONArray();
	}

	public static String getString(JSONObject json, String key, String defValue) {
		return json != null && json.has(key) && !json.isNull(key) ? json.optString(key, defValue) : defValue;
	}

	public static int getInt(JSONObject json, String key, int defValue) {
		return json != null ? json.optInt(key, defValue) : defValue;
	}

	public static Double getDouble(JSONObject json, String key, double defValue) {
		return json != null ? json.optDouble(key, defValue) : defValue;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json != null ? json.optJSONObject(key) : null;
	}

	public static JSONArray getArray(JSONObject json, String key) {
		return json != null ? json.optJSONArray(key) : null;
	}

	public static JSONObject getObject(JSONArray array, int index) {
		return array != null ? array.optJSONObject(index) : null;
	}

	public static String bundleToJson(Bundle bundle) {
		return toJsonString(bundle);
	}

	/** Each key of the bundle becomes a key of one JSON object, with the value as it is. */
	public static String toJsonString(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				try {
					json.put(key, JSONObject.wrap(bundle.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}
}
