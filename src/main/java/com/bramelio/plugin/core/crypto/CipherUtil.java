package com.bramelio.plugin.core.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {
	/**
	 * AES (ECB, PKCS5 padding) with the key's UTF-8 bytes, returned as Base64 without line breaks.
	 */
	public static String encrypt(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
	}
}
