package com.bramelio.plugin.manager.response;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A report is a list of key=value fields joined by '&', one of them the signature.
 */
public final class ResponseParser {
	public static HashMap<String, String> parse(String report) {
		HashMap<String, String> fields = new HashMap<String, String>();
		for (String pair : report.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				fields.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return fields;
	}

	/** Every field but the signature, sorted by key, as key=value joined by '&'. */
	public static String buildVerifyString(HashMap<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(fields).entrySet()) {
			if ("signature".equals(entry.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
