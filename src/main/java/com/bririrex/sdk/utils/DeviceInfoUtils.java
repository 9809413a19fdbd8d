package com.bririrex.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with the SDK's requests. A fact the device won't give reads as "".
 * getDeviceId(null) uses the context handed to init.
 */
@SuppressLint({"HardwareIds", "MissingPermission" })
public final class DeviceInfoUtils {

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	private static Context orApp(Context context) {
		return context != null ? context : appContext;
	}

	/** The Android id, or else a random id kept in the app's preferences. */
	public static String getDeviceId(Context context) {
		context = orApp(context);
		if (context == null) {
			return "";
		}
		String id = getAndroidId(context);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("sg_device", Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		if (id == null) {
			id = SGUtils.getUUID();
			sp.edit().putString("deviceId", id).apply();
		}
		return id;
	}

	public static String getAndroidId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceImei(Context context) {
		return getImei(context);
	}

	public static String getMacAddress(Context context) {
		WifiInfo info = wifiInfo(context);
		String mac = info != null ? info.getMacAddress() : null;
		return mac == null ? "" : mac;
	}

	public static String getWifiSsid(Context context) {
		WifiInfo info = wifiInfo(context);
		String ssid = info != null ? info.getSSID() : null;
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	public static String getWifiBssid(Context context) {
		WifiInfo info = wifiInfo(context);
		String bssid = info != null ? info.getBSSID() : null;
		return bssid == null ? "" : bssid;
	}

	private static WifiInfo wifiInfo(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/** The first IPv4 address of a network interface that is up and not loopback. */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getIpAddress(Context context) {
		return getIp(context);
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isRoot() {
		for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * { signature hex of the app's first signing certificate, package name and version,
	 * md5 of the signature } for the security report.
	 */
	@SuppressWarnings("deprecation")
	public static String[] getSecurityInfo(Context context) {
		String signature = "";
		String packageInfo = context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			packageInfo = pi.packageName + ":" + pi.versionName + ":" + pi.versionCode;
			if (pi.signatures != null && pi.signatures.length > 0) {
				signature = pi.signatures[0].toCharsString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new String[] {signature, packageInfo, SGUtils.md5(signature) };
	}

	/** The signed check of the package: md5 of package name, key and time. */
	public static String buildStc(Context context, String key, long ts) {
		return SGUtils.md5(context.getPackageName() + key + ts);
	}

	/** The signed check of the device: md5 of device id, key and time. */
	public static String buildSpc(Context context, String key, long ts) {
		return SGUtils.md5(getDeviceId(context) + key + ts);
	}
}
