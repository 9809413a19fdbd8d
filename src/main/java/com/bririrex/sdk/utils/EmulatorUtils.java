package com.bririrex.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a device by its build fingerprint, model and hardware.
 */
public final class EmulatorUtils {

	public static boolean isEmulator(Context context) {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.contains("sdk");
	}
}
