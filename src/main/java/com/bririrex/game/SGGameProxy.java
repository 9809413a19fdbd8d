/*
 * Sets up the SDK singleton from a game config. It loads channel properties first from a META-INF
 * entry inside the installed APK, then from assets, and copies config and property values into the
 * SGVar statics. It then starts SGCore and creates the channel's stub, charger, user manager and
 * exiter by reflection from the upper-cased channel name. The order matters: SGVar.channel must
 * come from the properties before the class names are built.
 */
package com.bririrex.game;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririrex.game.interf.SGActivityStubInf;
import com.bririrex.game.interf.SGChargerInf;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.utils.SGUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SGGameProxy extends GameSdkCore {

	private static SGGameProxy uniqueInstance = null;

	public Properties mAssetProperties;

	private SGGameProxy() {
	}

	public static SGGameProxy instance() {
		if (null == uniqueInstance) {
			uniqueInstance = new SGGameProxy();
		}

		return uniqueInstance;
	}

	public void initWithConfig(Context context, SGGameConfig gameConfig, SGCommonResult result) {
		String productId = gameConfig.getProductId();
		// The match is a prefix match: with productId "abc", any entry whose name starts with
		// "META-INF/abc.properties" qualifies, and the first one in archive order is loaded.
		String propertiesPrefix = "META-INF/" + productId + ".properties";
		Class<?> stubClass = null;
		ZipFile zipFile = null;
		InputStream inputStream = null;

		// 先从APK的META-INF中读取配置，读取失败再从assets中读取
		try {
			// sourceDir is the path of the installed APK, so the package itself is opened as a zip
			// archive.
			zipFile = new ZipFile(context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir);
			Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry zipEntry = enumeration.nextElement();
				if (zipEntry.getName().startsWith(propertiesPrefix)) {
					this.mProperties = new Properties();
					inputStream = zipFile.getInputStream(zipEntry);
					this.mProperties.load(inputStream);
					// If no entry matches, mProperties keeps its earlier value, and the assets
					// fallback runs only when that value is still null.
					break;
				}
			}
		} catch (Exception e) {
			// Any failure during the scan or load throws away partly loaded values, so the assets
			// fallback runs.
			this.mProperties = null;
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (this.mProperties == null) {
			this.mProperties = new Properties();

			// Fallback file "<productId>.properties" in assets; if it is missing, mProperties ends
			// up null and the fixed defaults below apply.
			try (InputStream in = context.getAssets().open(productId + ".properties")) {
				this.mProperties.load(in);
			} catch (IOException e) {
				this.mProperties = null;
				e.printStackTrace();
			}
		}

		setInitCallBack(result);

		SGVar.gameConfig = gameConfig;
		SGVar.location = gameConfig.getLocation();
		SGVar.productId = gameConfig.getProductId();
		SGVar.signKey = gameConfig.getSignKey();
		SGVar.orientation = gameConfig.getorientation();
		SGVar.enableDebug = gameConfig.isDebugState();
		SGVar.dataAnaChannel = gameConfig.getChannelAnaDataKey();
		SGVar.snsChannelParameter = gameConfig.getChannelParameter();
		SGVar.isSupportLogout = gameConfig.isSupportLogout();//是否有账号注销功能
		SGUtils.enableDebug(SGVar.enableDebug);

		this.currencyType = gameConfig.getCurrencyType();

		SGLog.e("1、initWithConfig------debug:" + SGVar.enableDebug + "----location:" + SGVar.location + "----productId:" + SGVar.productId);

		if (this.mProperties != null) {

			// A blank or missing key leaves the earlier SGVar value in place, here and for
			// adChannelChildId.
			if (!SGUtils.isNullOrEmpty(this.mProperties.getProperty("adChannelId"))) {
				SGVar.advertiseId = this.mProperties.getProperty("adChannelId");
			}

			if (!SGUtils.isNullOrEmpty(this.mProperties.getProperty("adChannelChildId"))) {
				SGVar.adChannelChildId = this.mProperties.getProperty("adChannelChildId");
			}

			// Defaults for missing keys: channel "gardatro", empty version and partner. addX is true
			// only for "1".
			SGVar.version = this.mProperties.getProperty("version", "");
			SGVar.channel = this.mProperties.getProperty("channel", "gardatro");
			SGVar.partner = this.mProperties.getProperty("partner", "");
			SGVar.isAddX = "1".equals(this.mProperties.getProperty("addX", "0"));

		} else {

			// Without properties, only version and channel are set; partner keeps its earlier
			// value, which the partner check below reads.
			SGVar.version = "1.7.4";
			SGVar.channel = "gardatro";

		}

		// SGCore gets the application context rather than the caller's context, and it starts
		// before any channel object is created.
		SGCore.instance().init(context.getApplicationContext(), null);

		Class chargerClass = null;
		Class<?> userManagerClass = null;
		Class<?> exiterClass = null;
		// A "channel" key present but empty in the properties bypasses getProperty's default and
		// lands in the else branch, so no channel classes are loaded.
		if (!SGUtils.isNullOrEmpty(SGVar.channel)){
			// 传递渠道号，找到渠道对应的处理实现类，来进行登陆，支付的回调
			String channelName = SGVar.channel.toUpperCase(Locale.ENGLISH);
			// Every channel starting with "gardatro" shares the GARDATRO implementations.
			if (SGVar.channel.startsWith("gardatro")) {
				channelName = "GARDATRO";
			}
			stubClass = SGUtils.classFrom("com.bririrex.game." + channelName + "ActivityStubImpl");
			chargerClass = SGUtils.classFrom("com.bririrex.game." + channelName + "Charger");
			userManagerClass = SGUtils.classFrom("com.bririrex.game." + channelName + "UserManagerImpl");
			exiterClass = SGUtils.classFrom("com.bririrex.game." + channelName + "Exiter");

		} else {
			exiterClass = null;
			chargerClass = null;
			userManagerClass = null;
		}

		// A single try covers all four creations, so an exception from one skips the ones after
		// it.
		try {
			if (stubClass != null) {
				setActivityStub((SGActivityStubInf) stubClass.newInstance());
			}
			if (chargerClass != null) {
				setCharger((SGChargerInf) chargerClass.newInstance());
			}
			if (userManagerClass != null) {
				// The user manager is passed as a plain Object, unlike the other three, which are
				// cast to their interfaces.
				setUserManager(userManagerClass.newInstance());
			}
			if (exiterClass != null) {
				setExiter((SGExiterInf) exiterClass.newInstance());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// For this partner, the advertise channel ids are written to a multi-process preferences
		// file; commit writes synchronously before initWithConfig returns.
		if ("juwanwifi".equals(SGVar.partner)) {

			String channelId = SGVar.advertiseId; // 渠道id
			String channelChildId = SGVar.adChannelChildId; // 子渠道id
			SharedPreferences config = context.getSharedPreferences("juwanwifi.config", Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = config.edit();
			editor.putString("channelId", channelId);
			editor.putString("channelChildId", channelChildId);
			editor.commit();

		}

	}

}
