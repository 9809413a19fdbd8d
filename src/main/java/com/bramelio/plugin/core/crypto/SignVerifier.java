package com.bramelio.plugin.core.crypto;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignVerifier {
	/**
	 * A report is signed with HMAC-SHA256 of its verify string under the key, sent as Base64.
	 */
	public static boolean verify(String data, String signature, String key) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		String expected = Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		return expected.equals(signature);
	}
}
