package com.bramelio.plugin.utils;

import com.bramelio.plugin.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtils {
	/**
	 * Posts the body as UTF-8 text and returns the reply, or null when no reply came (a network
	 * error, a status other than 200 or an empty body).
	 */
	public static String post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) != -1;) {
				bos.write(buf, 0, n);
			}
			in.close();
			String reply = bos.toString("UTF-8");
			return reply.length() > 0 ? reply : null;
		} catch (Exception e) {
			LogUtils.w("HTTP请求失败: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
