package com.bririrex.sdk.net;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * A reply of SGHttpClient: the status (or a negative SGResult code for a failed request), the
 * headers and the raw body.
 */
public class HttpResponse {

	public int status;

	public Map<String, List<String>> headers;

	public byte[] body;

	public HttpResponse(int status, Map<String, List<String>> headers, byte[] body) {
		this.status = status;
		this.headers = headers;
		this.body = body;
	}

	public String bodyString() {
		return body == null ? "" : new String(body, StandardCharsets.UTF_8);
	}
}
