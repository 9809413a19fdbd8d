/*
 * Sends HTTP GET and POST requests through HttpURLConnection and returns each reply as an
 * HttpResponse holding the status, the headers and the fully read body. Every public call builds a
 * GetRequest or PostRequest and passes it to execute. The async variants run that same blocking
 * call on a new thread and hand the result to the delegate. GET parameters become a URL-encoded
 * query string, while Bundle POST parameters become a multipart/form-data body using the shared
 * boundary. Exceptions raised while executing a request come back as an HttpResponse with a
 * negative status and an SGResult JSON body.
 */
package com.bririrex.sdk.net;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.utils.SGUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * SGHttpClient用法示例
 * GET: 
	new SGHttpClient().getAsync(URL地址, Bundle参数对象, new SGHttpRequestDelegate() {
		public void response(HttpResponse httpResponse) {
			doSomething(httpResponse.bodyString());
		}
	});

 * POST:
	Bundle bundle = new Bundle();
	bundle.putString("key1", "value1");
	bundle.putLong("key2", 123456);
	new SGHttpClient().postAsync(URL地址, bundle, new SGHttpRequestDelegate() {
		public void response(HttpResponse httpResponse) {
			doSomething(httpResponse.bodyString());
		}
	});
 */
public class SGHttpClient {
	
	/**
	 * The same boundary is written into every multipart body and into the Content-Type header that
	 * execute sets, so the two must stay equal.
	 */
	private static String boundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
	/**
	 * Given in seconds and used for both the connect and the read timeout. For example, 20 gives
	 * 20000 ms each.
	 */
	public static int timeout = 20;
	
	public SGHttpClient() {
	    // On platform levels below FROYO, HTTP keep-alive is switched off process-wide through a
	    // system property.
	    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	        System.setProperty("http.keepAlive", "false");
	    }
	}

	class Request {
		public String url; 
		public Map<String, List<String>> headers; 
		
		public Request(String url, Map<String, List<String>> headers) {
			this.url = url; 
			this.headers = headers; 
		}
	}
	
	final class GetRequest extends Request {
		public GetRequest(String url, Map<String, List<String>> headers, Bundle params) {
			super(url, headers); 
			if (params != null) {
				// Only String values of params reach the query. An empty Bundle still appends a
				// bare "?".
				this.url += "?" + encodeUrl(params);
			}
		}
	}
	
	final class PostRequest extends Request {
		public byte[] body; 
		
		public PostRequest(String url, Map<String, List<String>> headers, byte[] body) {
			super(url, headers); 
			this.body = body; 
		}
	}
	
	public HttpResponse get(String url, Bundle params) {
		return get(url, null, params);
	}
	
	public HttpResponse get(String url, Map<String, List<String>> headers, Bundle params) {
		return execute(new GetRequest(url, headers, params));
	}
	
	public void getAsync(final String url, final Bundle params, 
			final SGHttpRequestDelegate listener) {
		getAsync(url, null, params, listener);
	}
	
	public void getAsync(final String url, final Map<String, List<String>> headers, 
			final Bundle params, final SGHttpRequestDelegate listener) {
		// The delegate is called on this new background thread, not on the caller's thread.
		new Thread() {
			public void run() {
				HttpResponse rp = get(url, headers, params);
				if (listener != null) listener.response(rp);
			}
		}.start();
	}
	
	public HttpResponse post(String url, Bundle params) {
		// The string is turned into bytes with the platform default charset.
		String postBody = encodePostBody(params, boundary, "");
		return execute(new PostRequest(url, null, postBody.getBytes()));
	}
	
	public HttpResponse post(String url, Map<String, List<String>> headers, byte[] data) {
		return execute(new PostRequest(url, headers, data));
	}
	
	public void postAsync(final String url, final Bundle params, 
			final SGHttpRequestDelegate listener) {
		postAsync(url, null, params, listener);
	}
	
	public void postAsync(final String url, Map<String, List<String>> headers, 
			final Bundle params, final SGHttpRequestDelegate listener) {
		String postBody = encodePostBody(params, boundary, "");
		SGLog.i("QWHttpClient", "post-url:" + url);
		SGLog.i("QWHttpClient", "post-body:" + postBody);
		postAsync(url, headers, postBody.getBytes(), listener); 
	}
	
	public void postAsync(final String url, final Map<String, List<String>> headers, 
			final byte[] data, final SGHttpRequestDelegate listener) {
		new Thread() {
			public void run() {
				HttpResponse rp = post(url, headers, data);
				SGLog.i("QWHttpClient", "resp:" + rp.bodyString());
				if (listener != null) listener.response(rp);
			}
		}.start();
	}
	
	private static HttpResponse execute(Request request) {
		HttpURLConnection conn = null;
		HttpResponse response = null; 
		try {
			URL url = new URL(request.url);
			SGLog.i("QWHttpClient", "url:" + url);
			conn = (HttpURLConnection) url.openConnection();
			// The timeouts must be set before the request is sent.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			Map<String, List<String>> headers = request.headers;
			if (headers != null) {
				for (String key : headers.keySet()) {
					for (String val : headers.get(key)) {
						conn.addRequestProperty(key, val);
					}
				}
			}
			String ua = System.getProperties().getProperty("http.agent");
			conn.setRequestProperty("User-Agent", ua + "QWHttpClient");
			boolean isPostReq = (request instanceof PostRequest);
			if (isPostReq) {
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				byte[] body = ((PostRequest) request).body;
				conn.setDoOutput(true);
				conn.setDoInput(true);
				// The body length is declared before the output stream is opened, so the request
				// is sent with a fixed Content-Length instead of chunked.
				conn.setFixedLengthStreamingMode(body.length);
				conn.getOutputStream().write(body);
				int respCode = conn.getResponseCode();
				// Any status outside 200–299 is treated as a failure. For example, 404 / 100 = 4,
				// so a 404 is reported with null headers and an SGResult JSON body built from the
				// code and the server's reason phrase.
				boolean success = (respCode / 100 == 2);
				if (!success) {
					response = new HttpResponse(respCode, null, 
							SGResult.jsonFormat(respCode, conn.getResponseMessage(), 
									null).getBytes());
				}
			}
			// A GET reaches this point without a status check. For a status of 400 or above,
			// getInputStream throws, and the request ends up as -990004 below.
			if (response == null) {
				byte[] body = readStream(
						new BufferedInputStream(conn.getInputStream()));
				response = new HttpResponse(conn.getResponseCode(), 
						conn.getHeaderFields(), body);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace(System.err);
			Hashtable<String, List<String>> headers = new Hashtable<String, List<String>>();
			response = new HttpResponse(-990003, headers, 
					SGResult.jsonFormat(-990003, null, null).getBytes());
		} catch (SocketTimeoutException e) {
			e.printStackTrace(System.err);
			response = new HttpResponse(-990006, null, 
					SGResult.jsonFormat(-990006).getBytes());
		} catch (IOException e) {
			e.printStackTrace(System.err);
			response = new HttpResponse(-990004, null, 
					SGResult.jsonFormat(-990004).getBytes());
		} catch (Exception e) {
			e.printStackTrace(System.err);
			response = new HttpResponse(-990005, null, 
					SGResult.jsonFormat(-990005).getBytes());
		}  finally {
			// The body has already been read fully into memory, so disconnecting here loses
			// nothing.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return response; 
	}
	
	/**
	 * Reads until end of stream in 1 KB chunks and returns the whole body as one array.
	 */
	private static byte[] readStream(BufferedInputStream bis) throws IOException {
		byte[] buffer = new byte[1024];
		int size = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		while ((size = bis.read(buffer)) != -1) {
			baos.write(buffer, 0, size);
		}
		return baos.toByteArray();
	}
	
	@SuppressLint("NewApi")
	public static String encodePostBody(Bundle parameters, String boundary, String key) {
		if (parameters == null) return "";

		StringBuilder sb = new StringBuilder();
		// Only the outermost call, with an empty key, writes the opening delimiter. Nested calls
		// rely on the delimiter the parent has already written. For example, {a:"1"} gives
		// "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--B--\r\n".
		if (SGUtils.isNullOrEmpty(key)) sb.append("--" + boundary + "\r\n");
		
		for (String parameterKey : parameters.keySet()) {
			Object parameterValue = parameters.get(parameterKey);
			// Nested keys are written in bracket form. For example, key "x" inside a Bundle stored
			// under "u" is sent as "u[x]".
			String newKey = SGUtils.isNullOrEmpty(key) ? parameterKey 
					: (key + "[" + parameterKey + "]");
			// A nested Bundle is encoded first with its name as prefix. An empty part is
			// then still written under its own name.
			if (parameterValue instanceof Bundle) {
				sb.append(encodePostBody((Bundle) parameterValue, 
						boundary, newKey));
				parameterValue = "";
			} else {
				if (parameterValue instanceof String) {
					// do nothing..
				} else if (parameterValue instanceof Integer 
						|| parameterValue instanceof Float 
						|| parameterValue instanceof Double 
						|| parameterValue instanceof Boolean) {
					parameterValue = String.valueOf(parameterValue);
				} else {
					// Any other type, such as the Long in the usage example, is sent as its
					// toString text. A null value is sent as an empty part.
					parameterValue = parameterValue != null ? 
							parameterValue.toString() : "";
				}
			}
			sb.append("Content-Disposition: form-data; name=\"" 
					+ newKey + "\"\r\n\r\n" + parameterValue);
			sb.append("\r\n--" + boundary + "\r\n");
		}
		// The outermost call turns the last delimiter into the closing one.
		if (SGUtils.isNullOrEmpty(key)) sb.insert(sb.length() - 2, "--");
		return sb.toString();
	}
	
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) return "";

		boolean first = true;
		StringBuilder sb = new StringBuilder();
		// Keys follow the Bundle's iteration order. Non-String values are skipped without notice.
		// For example, {a:"x y", n:5} gives "a=x+y".
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (value instanceof String) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key) + "=" 
						+ URLEncoder.encode(parameters.getString(key)));
			}
		}
		return sb.toString();
	}
}
