package com.bramelio.plugin.conf;

/**
 * The key shared with the trade server: it encrypts the requests and signs the reports.
 */
public final class KeyConfig {
	private static final String KEY = "7d2b9e41c05a3f68";

	public static String getKey() {
		return KEY;
	}
}
