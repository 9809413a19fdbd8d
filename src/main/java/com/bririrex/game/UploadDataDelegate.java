/*
 * Handles the reply to the request sent at the end of submitExtendData. When that reply is OK and
 * sets "allowUpload", it builds a JSON of device and security details and AES-encrypts it. The key
 * is the MD5 of a decoded constant followed by MD5(t), where t comes from the reply. It then posts
 * the cipher text with t, and UploadResultDelegate receives the answer.
 */
package com.bririrex.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.AesCipher;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.EmulatorUtils;
import com.bririrex.sdk.utils.SGUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadDataDelegate extends SGHttpRequestDelegate {

	final Activity activity;
	final GameSdkCore core;

	UploadDataDelegate(GameSdkCore core, Activity activity) {
		this.core = core;
		this.activity = activity;
	}

	@Override
	public void onComplete(SGResponseJson response) {
		SGFrameDataJson json = new SGFrameDataJson().init(response.bodyString(), true);
		// A failed reply or a false "allowUpload" ends the chain here, and nothing is sent.
		if (json.isOK() && json.getBoolean("allowUpload")) {
			String t = json.getString("t");
			Activity a = activity;
			// Entry 2 of the returned array feeds both stc and spc together with one shared
			// timestamp. Entry 0 is sent only as its MD5 under "n", and entry 1 as "packageInfo".
			String[] info = DeviceInfoUtils.getSecurityInfo(a);
			try {
				JSONObject stcData = new JSONObject();
				long ts = System.currentTimeMillis();
				stcData.put("stc", DeviceInfoUtils.buildStc(a, info[2], ts));
				stcData.put("spc", DeviceInfoUtils.buildSpc(a, info[2], ts));
				stcData.put("platform", SGVar.channel);
				stcData.put("game", SGVar.productId);
				stcData.put("adChannelId", SGVar.advertiseId);
				stcData.put("adChannelChildId", SGVar.adChannelChildId);
				stcData.put("imei", DeviceInfoUtils.getImei(a));
				stcData.put("deviceId", DeviceInfoUtils.getDeviceId(a));
				stcData.put("macAddress", DeviceInfoUtils.getMacAddress(a));
				stcData.put("osVersion", DeviceInfoUtils.getOsVersion());
				stcData.put("bundleId", SGUtils.getGamePkgName());
				stcData.put("wifiSsid", DeviceInfoUtils.getWifiSsid(a));
				stcData.put("deviceModel", DeviceInfoUtils.getDeviceModel());
				stcData.put("n", SGUtils.md5(info[0]));
				stcData.put("packageInfo", info[1]);
				stcData.put("isRoot", DeviceInfoUtils.isRoot());
				stcData.put("isEmulator", EmulatorUtils.isEmulator(a));
				String data = stcData.toString();
				String md5 = SGUtils.md5(new String(Base64.decode("ZjRkNzRjZDJkOTNiYjliZWNkOWMxNzkzNDJiMjE5OWM="
						, Base64.DEFAULT)) + SGUtils.md5(t));
				String encryptData = AesCipher.encryptAes(md5, data);
				Bundle bundle = new Bundle();
				bundle.putString("data", encryptData);
				// t is sent back unencrypted with the cipher text; it is the same t that went into
				// the key.
				bundle.putString("t", t);
				SGHttpClient httpClient = new SGHttpClient();
				httpClient.postAsync("http://api.svc.sdkhost.example/control/upload", bundle,
						new UploadResultDelegate(core));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
