/*
 * Wraps the standard Base64 codec.
 */
package com.bririrex.sdk.utils;

import java.io.IOException;

/**
 * Base64 for SGUtils.base64Encode / base64Decode.
 */
public final class Base64Util {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String source) throws IOException {
		try {
			// The MIME decoder skips line breaks; malformed input is rethrown as an IOException.
			return java.util.Base64.getMimeDecoder().decode(source);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
