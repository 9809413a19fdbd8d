/*
 * Holds the fixed address of the trade query service, read through getQueryUrl.
 */
package com.bramelio.plugin.conf;

public final class UrlConfig {
	private static final String QUERY_URL = "http://api.svc.sdkhost.example/bramelio/trade/query";

	public static String getQueryUrl() {
		return QUERY_URL;
	}
}
