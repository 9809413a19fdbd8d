/*
 * Wraps the game platform's account, payment, server, invite and logging endpoints behind one
 * lazily created shared object. init must run first. It stores the context and checks that
 * SGVar.productId is set, then picks the endpoint set for SGVar.location, starts periodic log
 * flushing and schedules the activation event. Most request methods then follow one path: build a
 * Bundle (often through fillCommonParams, sometimes with an uppercase md5 "sign" over a fixed
 * prefix, fields and the timestamp), post it with SGHttpClient.postAsync, parse the body into a
 * JsonResult and hand its SGResult, sometimes with a Bundle, to the caller's SGCommonResult. State
 * is shared through SGVar statics (session token in meUser, productId, serverId), through the
 * ratio fields that initServer fills, and through retryCounts, which logActive and logCancelOrder
 * use to retry.
 */
package com.bririrex.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGConst;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGUser;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.entity.LogEvent;
import com.bririrex.sdk.event.EventDispatcher;
import com.bririrex.sdk.event.EventSender;
import com.bririrex.sdk.event.LogEventBuilder;
import com.bririrex.sdk.event.LogEventFlushTask;
import com.bririrex.sdk.net.JsonResult;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.EmulatorUtils;
import com.bririrex.sdk.utils.SGUtils;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SGCore {
    /**
     * Created on the first instance() call and reused afterwards, so the context, ratios and retry
     * counters below are process-wide.
     */
    private static SGCore sInstance;
    /**
     * Assigned by init. fillCommonParams reads it, so the device fields of a request built before
     * init are computed from a null context.
     */
    private Context context;
    /**
     * Only setPayExt and getPayExt touch this field; pay sends its own payCode argument under the
     * "payExt" key.
     */
    private String payExt = "";
    /**
     * Stays 1.0 until a successful initServer replaces it; a zero from the server is turned back
     * into 1.0 there, so readers never see 0.
     */
    private double moneyToCoinRatio = 1.0d;
    /**
     * Stays 0.0 until a successful initServer, which stores the server value as is, zero included.
     */
    private double giftCoinRatio = 0.0d;
    /**
     * Keys are "logActive" or "logCancelOrder" followed by the order id. Entries are written from
     * HTTP callbacks and removed once a request succeeds or its retries run out.
     */
    private Map<String, Integer> retryCounts = new ConcurrentHashMap<String, Integer>();

    /**
     * Private, so instance() is the only way to obtain the object.
     */
    private SGCore() {
    }

    /**
     * Adds the device, app and channel fields that login, registration, trialAccount, fastSign,
     * initServer and logActive share. It must run before any sign is built, because callers read
     * the "timestamp" entry back out of params. That keeps the signed timestamp identical to the
     * one sent.
     */
    private void fillCommonParams(Bundle params) {
        params.putString("timestamp", SGUtils.timestamp());
        params.putString("adChannelId", SGVar.advertiseId);
        params.putString("productId", SGVar.productId);
        params.putString("ip", DeviceInfoUtils.getIp(this.context));
        params.putString("deviceId", DeviceInfoUtils.getDeviceId(this.context));
        // The same literal "1" is also concatenated into every sign string in this class.
        params.putString("deviceType", "1");
        params.putString("deviceModel", DeviceInfoUtils.getDeviceModel());
        params.putString("macAdress", DeviceInfoUtils.getMacAddress(this.context));
        params.putString("osVersion", DeviceInfoUtils.getOsVersion());
        params.putString("sdkVersion", "1.7.4");
        params.putString("gameVersion", SGUtils.getGameVersion(this.context));
        params.putString("bundleId", SGUtils.getGamePkgName());
        params.putString("wifiSsid", DeviceInfoUtils.getWifiSsid(this.context));
    }

    /**
     * init overwrites ApiConfig.cacheUrl according to location, so the result depends on whether
     * init has run.
     */
    public static String getApiCacheUrl() {
        return ApiConfig.cacheUrl;
    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static SGCore instance() {
        if (sInstance == null) {
            sInstance = new SGCore();
        }
        return sInstance;
    }

    public Context getmContext() {
        return this.context;
    }

    public int getCachedUserEntityCount(Context context) {
        return 0;
    }

    public SGUser getLastAnyUserEntity(Context context) {
        return null;
    }

    public SGUser getLastAccountUserEntity(Context context) {
        return null;
    }

    /**
     * Copies the parsed login or registration response into SGVar.meUser. Later calls send that
     * user's token as "me_sso" (or "kx_token").
     */
    public void updateUserEntity(JsonResult result) {
        SGVar.meUser.update(result);
    }

    public void setPayExt(String ext) {
        this.payExt = ext;
    }

    public String getPayExt() {
        return this.payExt;
    }

    /**
     * Returns 1.0 before initServer succeeds. Afterwards it returns the server ratio, or 1.0 if
     * the server sent 0.
     */
    public double getMoneyToCoinRetio() {
        return this.moneyToCoinRatio;
    }

    /**
     * Returns 0.0 until initServer succeeds.
     */
    public double getGiftCoinRetio() {
        return this.giftCoinRatio;
    }

    /**
     * Fails with code -990007 and returns false when context is null or SGVar.productId is empty,
     * so SGVar.productId and SGVar.location must be set beforehand. On success it selects the
     * endpoints, starts the flush timer, schedules the activation event, sends the emulator event
     * if needed, sets SGVar.platformHasInit and returns true.
     */
    public boolean init(Context context, final SGCommonResult result) {
        SGLog.i("#### BRIRIREX SDK Version:", "V1.7.4 @2015-06-15 by devteam");
        this.context = context;
        if (this.context == null) {
            SGLog.i("SGCore", "Context should not be null.");
            if (result != null) {
                // The callback receives an empty Bundle rather than null on both failure paths.
                result.onComplete(new SGResult(-990007), new Bundle());
            }
            return false;
        } else if (SGUtils.isNullOrEmpty(SGVar.productId)) {
            SGLog.i("SGCore", "productId should not be null.");
            if (result != null) {
                result.onComplete(new SGResult(-990007), new Bundle());
            }
            return false;
        } else {
            // Only the exact string "cn" selects the first endpoint set. Any other location, null
            // included, selects the second set, because "cn".equals(null) is false.
            ApiConfig.getInstance().location = SGVar.location;
            if ("cn".equals(ApiConfig.getInstance().location)) {
                ApiConfig.indexUrl = "http://game.prod.example/api/index";
                ApiConfig.goUrl = "http://game.prod.example/ga/go";
                ApiConfig.versionUrl = "http://game.prod.example/api/getVersion";
                ApiConfig.epkUrl = "http://game.prod.example/ga/epk";
                ApiConfig.ckfdUrl = "http://game.prod.example/ga/ckfd";
                ApiConfig.switchUrl = "http://game.prod.example/Mpay/switchOrNot";
                ApiConfig.platformUidUrl = "http://game.prod.example/api/getPlatformUid";
                ApiConfig.startUrl = "http://game.prod.example/api/start";
                ApiConfig.cacheUrl = "http://game.prod.example/api/cache";
                ApiConfig.createRoleUrl = "http://log.stat.prod.example/sa/creRole";
                ApiConfig.upRoleUrl = "http://log.stat.prod.example/sa/upRole";
                ApiConfig.nuiiUrl = "http://game.prod.example/api/nuii";
                ApiConfig.nuisbUrl = "http://game.prod.example/api/nuisb";
                ApiConfig.uissUrl = "http://game.prod.example/api/uiss";
            } else {
                ApiConfig.indexUrl = "http://sandbox.game.test.example/api/index";
                ApiConfig.goUrl = "http://sandbox.game.test.example/ga/go";
                ApiConfig.versionUrl = "http://sandbox.game.test.example/api/getVersion";
                ApiConfig.epkUrl = "http://sandbox.game.test.example/ga/epk";
                ApiConfig.ckfdUrl = "http://sandbox.game.test.example/ga/ckfd";
                ApiConfig.switchUrl = "http://sandbox.game.test.example/Mpay/switchOrNot";
                ApiConfig.platformUidUrl = "http://sandbox.game.test.example/api/getPlatformUid";
                ApiConfig.startUrl = "http://sandbox.game.test.example/api/start";
                ApiConfig.cacheUrl = "http://sandbox.game.test.example/api/cache";
                ApiConfig.createRoleUrl = "http://dev.log.stat.test.example/sa/creRole";
                ApiConfig.upRoleUrl = "http://dev.log.stat.test.example/sa/upRole";
                ApiConfig.nuiiUrl = "http://sandbox.game.test.example/api/nuii";
                ApiConfig.nuisbUrl = "http://sandbox.game.test.example/api/nuisb";
                ApiConfig.uissUrl = "http://sandbox.game.test.example/api/uiss";
            }
            SGUtils.initStaticInfo(context);
            final LogEventBuilder logEventBuilder = LogEventBuilder.getInstance();
            // intervalMillis becomes the flush period passed to schedule below; batchSize stays on
            // the shared builder.
            logEventBuilder.batchSize = 50;
            logEventBuilder.intervalMillis = 10000;
            logEventBuilder.context = context;
            if (logEventBuilder.context == null) {
                throw new NullPointerException("Context can not be null");
            } else {
                // Cancelling any earlier timer means calling init again replaces the flush task
                // instead of stacking a second one.
                if (logEventBuilder.timer != null) {
                    logEventBuilder.timer.cancel();
                }
                logEventBuilder.timer = new Timer();
                // The first flush runs immediately (delay 0), then once every 10000 ms on the
                // Timer's own thread.
                logEventBuilder.timer.schedule(new LogEventFlushTask(logEventBuilder), 0L, logEventBuilder.intervalMillis);
                // Report the activation event shortly after startup
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        LogEventBuilder logEventBuilder = LogEventBuilder.getInstance();
                        LinkedHashMap<String, Object> params = new LinkedHashMap();
                        params.put("func", "logActive");
                        LogEventBuilder.addBaseParams(logEventBuilder.context, params);
                        params.put("oaid", BaseApplication.getOaid());
                        params.put("androidId", DeviceInfoUtils.getAndroidId(logEventBuilder.context));
                        // Both times are sent in whole seconds using integer division: an uptime
                        // of 125999 ms is sent as 125.
                        params.put("uptime", Long.valueOf(SystemClock.uptimeMillis() / 1000));
                        params.put("bootTime", Long.valueOf(SystemClock.elapsedRealtime() / 1000));
                        params.put("battery", SGUtils.getBattery(logEventBuilder.context));
                        LogEvent event = new LogEvent(SGUtils.timestamp(), LogEventBuilder.toParams(params));
                        EventDispatcher.dispatch(new EventSender(logEventBuilder.context), event);
                    }
                }, 3000L);
                // Report when running on an emulator
                if (EmulatorUtils.isEmulator(context)) {
                    LogEventBuilder emulatorBuilder = LogEventBuilder.getInstance();
                    LinkedHashMap<String, Object> params = new LinkedHashMap();
                    params.put("func", "logfe");
                    LogEventBuilder.addBaseParams(emulatorBuilder.context, params);
                    params.put("em", "0");
                    LogEvent event = new LogEvent(SGUtils.timestamp(), LogEventBuilder.toParams(params));
                    EventDispatcher.dispatch(new EventSender(emulatorBuilder.context), event);
                }
                // Set only on this success path. The early false returns leave the flag as it was.
                SGVar.platformHasInit = true;
                return true;
            }
        }
    }

    /**
     * Hashes the plain password with md5 and delegates; thirdPartyLogin also enters the
     * login/register flow here.
     */
    public void autoRegistLogin(String username, String password, SGCommonResult result) {
        autoRegistLoginWithPasswordEncrypted(username, SGUtils.md5(password), result);
    }

    /**
     * Tries a login first. If the result code is 100203, it registers the same username and hash
     * instead, and the registration result goes to the caller. Any other login result is passed
     * straight through, together with the login Bundle.
     */
    public void autoRegistLoginWithPasswordEncrypted(final String username, final String passwordEncrypted, final SGCommonResult result) {
        loginWithPasswordEncrypted(username, passwordEncrypted, new SGCommonResult() {
            public void onComplete(SGResult sgResult, Bundle params) {
                // Added before the branch, but only the non-100203 path forwards this Bundle; the
                // registration path reports its own result.
                params.putString("password", passwordEncrypted);
                if (sgResult.getCode() == 100203) {
                    SGCore.instance().registWithPasswordEncrypted(username, "", passwordEncrypted, result);
                } else if (result != null) {
                    result.onComplete(sgResult, params);
                }
            }
        });
    }

    public void login(String username, String password, SGCommonResult result) {
        loginWithPasswordEncrypted(username, SGUtils.md5(password), result);
    }

    /**
     * Expects an already hashed password. updateUserEntityDelegate copies the response into
     * SGVar.meUser whether or not the login succeeded.
     */
    public void loginWithPasswordEncrypted(String username, String passwordEncrypted, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("username", username);
        params.putString("password", passwordEncrypted);
        fillCommonParams(params);
        new SGHttpClient().postAsync(ApiConfig.loginUrl, params, updateUserEntityDelegate(result));
    }

    /**
     * Passing an empty username makes registWithPasswordEncrypted sign with the mobile number
     * instead.
     */
    public void mobileRegist(String mobile, String password, SGCommonResult result) {
        registWithPasswordEncrypted("", mobile, SGUtils.md5(password), result);
    }

    public void regist(String username, String password, SGCommonResult result) {
        registWithPasswordEncrypted(username, "", SGUtils.md5(password), result);
    }

    /**
     * The account is identified by username, or by mobile when the username is empty, and the sign
     * follows the same choice. The shared user's openId and third-party name travel as JSON in
     * "userChannel". A checkSign that ran earlier therefore carries its oauth identity into this
     * registration.
     */
    public void registWithPasswordEncrypted(String username, String mobile, String passwordEncrypted, SGCommonResult result) {
        // The sign hashes this ip string; fillCommonParams fetches the ip again for the "ip"
        // field.
        String ip = DeviceInfoUtils.getIp(this.context);
        Bundle params = new Bundle();
        params.putString("username", username);
        params.putString("password", passwordEncrypted);
        params.putString("email", "");
        params.putString("mobile", mobile);
        params.putString("gender", "");
        fillCommonParams(params);
        Bundle channel = new Bundle();
        channel.putString("oauthId", SGVar.meUser.getOpenId());
        channel.putString("oauthName", SGVar.meUser.getThirdPartyUserName());
        params.putString("userChannel", JsonUtils.bundleToJson(channel));
        if (SGUtils.isNullOrEmpty(username)) {
            // Sign is the uppercase md5 of the prefix, ip, "1", mobile, password hash and
            // timestamp, in that order. The timestamp is read back from params, so it matches the
            // sent field exactly.
            params.putString("sign", SGUtils.md5("<SIGN_SALT>" + ip + "1" + mobile + passwordEncrypted + params.getString("timestamp")).toUpperCase(Locale.ENGLISH));
        } else {
            params.putString("sign", SGUtils.md5("<SIGN_SALT>" + ip + "1" + username + passwordEncrypted + params.getString("timestamp")).toUpperCase(Locale.ENGLISH));
        }
        // Runs after the sign is computed, so whatever addVerisonInfo adds is not part of the
        // signed string.
        SGUtils.addVerisonInfo(params);
        new SGHttpClient().postAsync(ApiConfig.registUrl, params, updateUserEntityDelegate(result));
    }

    /**
     * Requests a server-generated account, then feeds its username and password into
     * autoRegistLoginWithPasswordEncrypted. The password is passed on as already hashed, and the
     * login or fallback registration result reaches the caller. The context argument is used for
     * the ip and the logged device id, while fillCommonParams uses the stored context.
     */
    public void trialAccount(Context context, final SGCommonResult result) {
        Bundle params = new Bundle();
        SGLog.i("SGCore", "udid:" + DeviceInfoUtils.getDeviceId(context));
        String ip = DeviceInfoUtils.getIp(context);
        fillCommonParams(params);
        // This sign covers only the prefix, ip, "1" and timestamp, with no account fields.
        params.putString("sign", SGUtils.md5("<SIGN_SALT>" + ip + "1" + params.getString("timestamp")).toUpperCase(Locale.ENGLISH));
        new SGHttpClient().postAsync(ApiConfig.trialUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (ret.result.isOK()) {
                    String username = ret.getString("username", "");
                    String password = ret.getString("password", "");
                    SGLog.i("SGCore", "username:" + username);
                    SGCore.instance().autoRegistLoginWithPasswordEncrypted(username, password, result);
                    return;
                }
                if (result != null) {
                    // Failure reports only the SGResult, with no Bundle.
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Binds a username and password to the session in SGVar.meUser's token. On success it logs in
     * with the plain password, which login hashes again, and the caller gets that login's result.
     */
    public void bind(Context context, final String username, String password, final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("username", username);
        params.putString("password", SGUtils.md5(password));
        params.putString("ip", DeviceInfoUtils.getIp(context));
        params.putString("me_sso", SGVar.meUser.getToken());
        SGUtils.addVerisonInfo(params);
        new SGHttpClient().postAsync(ApiConfig.bindUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (ret.result.isOK()) {
                    SGCore.instance().login(username, password, result);
                } else if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Type 1 adds the session token, so that type needs a logged-in user. The sign covers the
     * mobile and timestamp only. Device fields here are fetched with a null context instead of
     * through fillCommonParams.
     */
    public void sendAuthCode(Context context, String mobile, int authType, SGCommonResult result) {
        Bundle params = new Bundle();
        if (1 == authType) {
            params.putString("me_sso", SGVar.meUser.getToken());
        }
        params.putString("mobile", mobile);
        String timestamp = SGUtils.timestamp();
        params.putInt("authType", authType);
        params.putString("timestamp", timestamp);
        params.putString("sign", SGUtils.md5("<SIGN_SALT>" + mobile + "1" + timestamp).toUpperCase(Locale.ENGLISH));
        params.putString("productId", SGVar.productId);
        params.putString("gameVersion", SGUtils.getGameVersion(null));
        params.putString("sdkVersion", "1.7.4");
        params.putString("deviceType", "1");
        params.putString("deviceId", DeviceInfoUtils.getDeviceId(null));
        params.putString("deviceModel", SGUtils.getDeviceModel());
        new SGHttpClient().postAsync(ApiConfig.sendAuthCodeUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                Log.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * The sign concatenates authCode and authType as text. For example, mobile "m", code "1234"
     * and type 2 give prefix+"m"+"1234"+"2"+"1"+timestamp. The response SGResult is passed through
     * unchanged.
     */
    public void verVerCode(Context context, String mobile, String authCode, int authType, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        String timestamp = SGUtils.timestamp();
        params.putInt("authType", authType);
        params.putString("timestamp", timestamp);
        params.putString("sign", SGUtils.md5("<SIGN_SALT>" + mobile + authCode + authType + "1" + timestamp).toUpperCase(Locale.ENGLISH));
        params.putString("authCode", authCode);
        params.putInt("authType", authType);
        params.putString("productId", SGVar.productId);
        params.putString("gameVersion", SGUtils.getGameVersion(null));
        params.putString("sdkVersion", "1.7.4");
        params.putString("deviceType", "1");
        params.putString("deviceId", DeviceInfoUtils.getDeviceId(null));
        params.putString("deviceModel", SGUtils.getDeviceModel());
        new SGHttpClient().postAsync(ApiConfig.verVerCodeUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                Log.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Sends a hashed password with the common fields. The callback always receives a Bundle whose
     * "username" is the server value, or "" when absent, even on failure.
     */
    public void fastSign(Context context, String password, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("password", SGUtils.md5(password));
        String ip = DeviceInfoUtils.getIp(context);
        fillCommonParams(params);
        params.putString("sign", SGUtils.md5("<SIGN_SALT>" + ip + "1" + params.getString("timestamp")).toUpperCase(Locale.ENGLISH));
        new SGHttpClient().postAsync(ApiConfig.fastSignUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    Bundle p = new Bundle();
                    p.putString("username", ret.getString("username", ""));
                    result.onComplete(ret.result, p);
                }
            }
        });
    }

    /**
     * Sends the amount and payCode with the session token and SGVar.serverId, so initServer is the
     * call that sets the server. A Bundle with "amount" is returned only when the result is OK or
     * has code 130101, and the response carries a non-empty amount. Otherwise only the SGResult is
     * returned.
     */
    public void pay(Context context, String amount, String payCode, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("me_sso", SGVar.meUser.getToken());
        params.putString("productId", SGVar.productId);
        params.putString("serverId", SGVar.serverId);
        params.putString("amount", amount);
        params.putString("payExt", payCode);
        params.putString("gameVersion", SGUtils.getGameVersion(null));
        params.putString("sdkVersion", "1.7.4");
        params.putString("deviceType", "1");
        params.putString("deviceId", DeviceInfoUtils.getDeviceId(null));
        params.putString("deviceModel", SGUtils.getDeviceModel());
        params.putString("os_version", SGUtils.getOSVersion());
        params.putString("adChannelId", SGVar.advertiseId);
        new SGHttpClient().postAsync(ApiConfig.payUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    // For example, code 130101 with amount "6" yields a Bundle holding "6", while
                    // an OK result with an empty amount falls through to the single-argument
                    // callback.
                    if ((ret.result.isOK() || 130101 == ret.result.getCode()) && !SGUtils.isNullOrEmpty(ret.getString("amount", ""))) {
                        Bundle p = new Bundle();
                        p.putString("amount", ret.getString("amount", ""));
                        result.onComplete(ret.result, p);
                        return;
                    }
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Signs with a separate prefix over orderId plus timestamp. On success it returns the server's
     * "status" and "errorMessage" strings, "" when missing.
     */
    public void askOrderInfo(String orderId, final SGCommonResult result) {
        Bundle params = new Bundle();
        String timestamp = SGUtils.timestamp();
        params.putString("orderId", orderId);
        params.putString("timestamp", timestamp);
        params.putString("sign", SGUtils.md5("<ORDER_SALT>" + orderId + timestamp).toUpperCase(Locale.ENGLISH));
        new SGHttpClient().postAsync(ApiConfig.orderInfoUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                SGLog.i("SGCore", json.bodyString());
                if (result != null) {
                    if (ret.result.isOK()) {
                        Bundle p = new Bundle();
                        p.putString("status", ret.getString("status", ""));
                        p.putString("errorMessage", ret.getString("errorMessage", ""));
                        result.onComplete(ret.result, p);
                        return;
                    }
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Both passwords are hashed before sending, and the request is authorised by the session token
     * alone, with no sign.
     */
    public void reSetPwd(Context context, String oldPassword, String newPassword, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("me_sso", SGVar.meUser.getToken());
        params.putString("password", SGUtils.md5(oldPassword));
        params.putString("newPassword", SGUtils.md5(newPassword));
        new SGHttpClient().postAsync(ApiConfig.reSetPwdUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                Log.i("SGCore", json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Sends only the mobile, authCode and hashed new password, with no session token and no sign.
     */
    public void forgetResetPwd(Context context, String mobile, String authCode, String newPassword, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("authCode", authCode);
        params.putString("newPassword", SGUtils.md5(newPassword));
        new SGHttpClient().postAsync(ApiConfig.forgetResetPwdUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                SGLog.i("SGCore", json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    public void bindPhone(Context context, String phone, int authCode, SGCommonResult result) {
        // Passes a null password so the guest variant's password check decides whether the
        // password field is sent.
        bindPhoneGuest(context, phone, authCode, null, result);
    }

    /**
     * The password is hashed and added only when isNullOrEmpty(password) is false.
     */
    public void bindPhoneGuest(Context context, String phone, int authCode, String password, SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("me_sso", SGVar.meUser.getToken());
        params.putString("mobile", phone);
        // authCode travels as an int here, while verVerCode sends it as a string.
        params.putInt("authCode", authCode);
        if (!SGUtils.isNullOrEmpty(password)) {
            params.putString("password", SGUtils.md5(password));
        }
        new SGHttpClient().postAsync(ApiConfig.bindPhoneUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                Log.i("SGCore", json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * SGVar.serverId is set before the request, so it keeps the new id even when the server
     * rejects it. Success fills the product, server and coin names and both ratios and sets
     * serverHasInit; failure clears serverHasInit.
     */
    public void initServer(Context context, String serverId, final SGCommonResult result) {
        SGVar.serverId = serverId;
        Bundle params = new Bundle();
        params.putString("serverId", SGVar.serverId);
        params.putString("me_sso", SGVar.meUser.getToken());
        fillCommonParams(params);
        new SGHttpClient().postAsync(ApiConfig.initServerUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (ret.result.isOK()) {
                    SGVar.serverHasInit = true;
                    SGVar.productName = ret.getString("productName", "");
                    SGVar.serverName = ret.getString("serverName", "");
                    // "GameCoin" applies only when the key is missing. An empty string from the
                    // server is caught by the next check and replaced with a fixed fallback name.
                    SGVar.coinName = ret.getString("coinName", "GameCoin");
                    if (SGUtils.isNullOrEmpty(SGVar.coinName)) {
                        SGVar.coinName = "游戏币";
                    }
                    SGCore.this.moneyToCoinRatio = ret.getDouble("moneyToCoinRetio", Double.valueOf(1.0));
                    // A zero ratio is treated as unset
                    if (SGUtils.floatEqual((float) SGCore.this.moneyToCoinRatio, 0.0F)) {
                        SGCore.this.moneyToCoinRatio = 1.0;
                    }
                    // No fallback here, so a missing or zero gift ratio stays 0.0.
                    SGCore.this.giftCoinRatio = ret.getDouble("giftCoinRetio", Double.valueOf(0.0));
                } else {
                    SGVar.serverHasInit = false;
                }
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * The Bundle is built before any result check. The caller always gets "amount", which is ""
     * when absent, even on failure.
     */
    public void userInfo(final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("me_sso", SGVar.meUser.getToken());
        new SGHttpClient().postAsync(ApiConfig.userInfoUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                SGLog.i("SGCore", json.bodyString());
                Bundle p = new Bundle();
                p.putString("amount", ret.getString("amount", ""));
                if (result != null) {
                    result.onComplete(ret.result, p);
                }
            }
        });
    }

    /**
     * The caller's params are merged after channelId and orderId. Bundle.putAll replaces equal
     * keys, so a caller-supplied "orderId" overrides the argument.
     */
    public void rechargeSubmit(String channelId, String orderId, Bundle params, final SGCommonResult result) {
        SGLog.i("PAYPAL ORDERID rechargeSubmit", orderId);
        Bundle p = new Bundle();
        p.putString("channelId", channelId);
        p.putString("orderId", orderId);
        p.putAll(params);
        SGUtils.addVerisonInfo(p);
        SGLog.i("SGCore", "rechargeSubmit");
        new SGHttpClient().postAsync(ApiConfig.rechargeSubmitUrl, p, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                ret.result.isOK();
                if (result != null) {
                    Bundle p = new Bundle();
                    // Only "1" gives true, and a missing key defaults to "0", giving false.
                    // Non-numeric text makes Integer.parseInt throw NumberFormatException inside
                    // this callback.
                    p.putBoolean("deleteOrder", Integer.parseInt(ret.getString("deleteOrder", "0")) == 1);
                    result.onComplete(ret.result, p);
                }
            }
        });
    }

    /**
     * Posts the common fields to the activation endpoint. This is separate from the activation
     * event that init dispatches through EventDispatcher.
     */
    public void logActive(final Context context) {
        Bundle params = new Bundle();
        fillCommonParams(params);
        new SGHttpClient().postAsync(ApiConfig.logActiveUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                // Retry up to 5 times, 3 seconds apart
                if (!new JsonResult().parse(json.bodyString()).result.isOK()) {
                    int count = 1;
                    if (SGCore.this.retryCounts.containsKey("logActive") && SGCore.this.retryCounts.get("logActive") != null) {
                        count = 1 + SGCore.this.retryCounts.get("logActive");
                    }
                    SGCore.this.retryCounts.put("logActive", Integer.valueOf(count));
                    if (count <= 5) {
                        // Each retry gets its own Timer. The task cancels that Timer as soon as it
                        // runs, so its thread ends after the single delayed call.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timer.cancel();
                                SGCore.this.logActive(context);
                            }
                        }, 3000L);
                        return;
                    }
                }
                SGCore.this.retryCounts.remove("logActive");
            }
        });
    }

    /**
     * "friend_inviters" holds the JSON text of the "userInvites" array. It is added only when the
     * result is OK and that array exists; otherwise the caller gets an empty Bundle.
     */
    public void getInviter(final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("productId", SGVar.productId);
        params.putString("me_sso", SGVar.meUser.getToken());
        new SGHttpClient().postAsync(ApiConfig.inviterUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("CORE", "response:" + json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                Bundle p = new Bundle();
                if (ret.result.isOK()) {
                    JSONArray jsonArray = JsonUtils.getArray(ret.json, "userInvites");
                    if (jsonArray != null) {
                        p.putString("friend_inviters", jsonArray.toString());
                    }
                }
                if (result != null) {
                    result.onComplete(ret.result, p);
                }
            }
        });
    }

    /**
     * An empty channelId returns the full inviter list. Otherwise only entries whose "channelId"
     * matches case-insensitively are kept, and a non-OK result yields an empty Bundle.
     */
    @SuppressLint({"NewApi"})
    public void getInviterByChannelId(String channelId, final SGCommonResult result) {
        if (SGUtils.isNullOrEmpty(channelId)) {
            getInviter(result);
        } else {
            getInviter(new SGCommonResult() {
                public void onComplete(SGResult sgResult, Bundle params) {
                    Bundle p = new Bundle();
                    if (sgResult.isOK()) {
                        String inviters = params.getString("friend_inviters");
                        JSONArray invitedInCh = JsonUtils.parseArray(inviters);
                        JSONArray newArray = new JSONArray();
                        // Walks backwards, so the filtered array reverses server order. For
                        // example, [A(c1), B(c2), C(c1)] filtered on "c1" gives [C, A].
                        for (int i = invitedInCh.length() - 1; i >= 0; i--) {
                            JSONObject cur = JsonUtils.getObject(invitedInCh, i);
                            // Entries that are not JSON objects are skipped, and an entry without
                            // "channelId" compares as "" and never matches a non-empty channel.
                            if (cur != null) {
                                String gotChannelId = JsonUtils.getString(cur, "channelId", "");
                                if (gotChannelId.equalsIgnoreCase(channelId)) {
                                    newArray.put(cur);
                                }
                            }
                        }
                        p.putString("friend_inviters", newArray.toString());
                    }
                    if (result != null) {
                        result.onComplete(sgResult, p);
                    }
                }
            });
        }
    }

    /**
     * Uids are sent as indexed keys "invitedChannelUids[0]", "invitedChannelUids[1]" and so on; a
     * null or empty list sends none.
     */
    public void inivteFriend(String channelId, ArrayList<String> channelUids, final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("channelId", channelId);
        params.putString("productId", SGVar.productId);
        params.putString("me_sso", SGVar.meUser.getToken());
        if (channelUids != null && channelUids.size() > 0) {
            for (int i = 0; i < channelUids.size(); i++) {
                params.putString("invitedChannelUids[" + i + "]", channelUids.get(i));
            }
        }
        new SGHttpClient().postAsync(ApiConfig.inviteFriendUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("CORE", "response:" + json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    public void logCancelOrder(String orderId) {
        Bundle params = new Bundle();
        // This endpoint takes the session token under "kx_token" rather than "me_sso".
        params.putString("kx_token", SGVar.meUser.getToken());
        params.putString("orderId", orderId);
        params.putString("extendInfo", "{}");
        SGUtils.addVerisonInfo(params);
        // Including the order id in the key gives each order its own retry count, so failures on
        // one order do not use up another's retries.
        final String key = "logCancelOrder" + orderId;
        new SGHttpClient().postAsync(ApiConfig.logCancelOrderUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                // Retry up to 5 times, 3 seconds apart; each order keeps its own count
                if (!new JsonResult().parse(json.bodyString()).result.isOK()) {
                    int count = 1;
                    if (SGCore.this.retryCounts.containsKey(key) && SGCore.this.retryCounts.get(key) != null) {
                        count = 1 + SGCore.this.retryCounts.get(key);
                    }
                    SGCore.this.retryCounts.put(key, Integer.valueOf(count));
                    if (count <= 5) {
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            public void run() {
                                timer.cancel();
                                SGCore.this.logCancelOrder(orderId);
                            }
                        }, 3000L);
                        return;
                    }
                }
                // Removing the key on success or after the sixth failure keeps the map from
                // growing with every cancelled order.
                SGCore.this.retryCounts.remove(key);
            }
        });
    }

    /**
     * The caller's channel parameters are serialized to JSON under "channelParam"; the SGResult is
     * passed through as is.
     */
    public void otherBind(String channelId, Bundle params, final SGCommonResult result) {
        Bundle p = new Bundle();
        p.putString("channelId", channelId);
        p.putString("productId", SGVar.productId);
        p.putString("me_sso", SGVar.meUser.getToken());
        p.putString("channelParam", JsonUtils.bundleToJson(params));
        new SGHttpClient().postAsync(ApiConfig.otherBindUrl, p, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("CORE", "response:" + json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Checks third-party channel parameters with the server, adding the debug flag when
     * SGVar.enableDebug is set. On success it stores the oauthId and any non-empty oauthName in
     * SGVar.meUser, then logs in as oauthId@thirdPartyName through thirdPartyLogin. The caller
     * receives that login's result rather than this check's.
     */
    public void checkSign(String channelId, String channelParam, final String thirdPartyName, final SGCommonResult result) {
        Bundle params = new Bundle();
        params.putString("channelId", channelId);
        params.putString("channelParam", channelParam);
        params.putString("productId", SGVar.productId);
        if (SGVar.enableDebug) {
            params.putInt(SGConst.IS_DEBUG, 1);
        }
        SGUtils.addVerisonInfo(params);
        new SGHttpClient().postAsync(ApiConfig.checkSignUrl, params, new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                JsonResult ret = new JsonResult().parse(json.bodyString());
                if (ret.result.isOK()) {
                    final String oauthId = ret.getString("oauthId", "");
                    // Set before thirdPartyLogin because a fallback registration reads
                    // SGVar.meUser's openId and name into "userChannel".
                    SGVar.meUser.setOpenId(oauthId);
                    String oauthName = ret.getString("oauthName", "");
                    if (!(oauthName == null || oauthName.equals(""))) {
                        SGVar.meUser.setThirdPartyUserName(oauthName);
                    }
                    SGCore.instance().thirdPartyLogin(oauthId, thirdPartyName, new SGCommonResult() {
                        public void onComplete(SGResult loginResult, Bundle loginParams) {
                            if (loginResult.isOK()) {
                                // Applied again after success because the login response has just
                                // been copied into SGVar.meUser by updateUserEntity.
                                SGVar.meUser.setOpenId(oauthId);
                            }
                            if (result != null) {
                                result.onComplete(loginResult, loginParams);
                            }
                        }
                    });
                } else if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        });
    }

    /**
     * Username and password are the same "openId@oauth" string. For example, openId "u1" and oauth
     * "x" give username "u1@x", with md5("u1@x") as the password hash.
     */
    public void thirdPartyLogin(String openId, String oauth, SGCommonResult result) {
        String username = openId + "@" + oauth;
        autoRegistLogin(username, username, result);
    }

    /**
     * Shared by login and registration. It always copies the response into SGVar.meUser, success
     * or not, and then reports only the SGResult, with no Bundle.
     */
    public SGHttpRequestDelegate updateUserEntityDelegate(final SGCommonResult result) {
        return new SGHttpRequestDelegate() {
            public void onComplete(SGResponseJson json) {
                SGLog.i("SGCore", json.bodyString());
                JsonResult ret = new JsonResult().parse(json.bodyString());
                SGCore.this.updateUserEntity(ret);
                if (result != null) {
                    result.onComplete(ret.result);
                }
            }
        };
    }
}
