/*
 * Sends requests to the game backend as asynchronous POSTs through SGHttpClient: pay order
 * creation, device info upload, user verification, log upload and anti-addiction queries, each
 * reporting to an SGCommonResult callback. Most requests build a JSON object from global SGVar
 * state plus device data, encrypt it with a key from SGUtils.getKey seeded by a millisecond
 * timestamp, and send the timestamp along so the same key can be rebuilt. Replies are parsed by
 * SGFrameDataJson, and an encrypted "dataStr" reply is decrypted with the "t" value that comes
 * back with it. The opt helpers turn missing or mistyped fields into fixed defaults.
 * SGVar.serverId, which setServerId writes, feeds the zone and the signature of pay orders.
 */
package com.bririrex.game;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SGResponseJson;
import com.bririrex.sdk.utils.EmulatorUtils;
import com.bririrex.sdk.utils.SGUtils;
import com.bririrex.sdk.utils.DeviceInfoUtils;

import java.util.Locale;

import org.json.JSONObject;

public final class GameApi {

    private static GameApi instance;

    private GameApi() {}

    /**
     * Creates the single instance on the first call and returns the same object afterwards.
     */
    public static GameApi getInstance() {
        if (instance == null) {
            instance = new GameApi();
        }
        return instance;
    }

    /**
     * Stores the server id in global SGVar state and reports code 1000 at once, on the caller's
     * thread; result is called without a null check, so it must be non-null.
     */
    public static void setServerId(String serverId, SGCommonResult result) {
        SGVar.serverId = serverId;

        result.onComplete(new SGResult(1000));
    }

    /**
     * Any exception from getBoolean, such as a missing key or a value that is not a boolean,
     * yields false.
     */
    private static boolean optBoolean(JSONObject json, String name) {
        try {
            return json.getBoolean(name);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A missing or non-integer field yields -1, which callers treat as absent;
     * queryAntiAddictionState leaves "flag" out of its bundle when it reads -1, so a real value of
     * -1 looks the same as no value.
     */
    static int optIntOrNegative(JSONObject json, String name) {
        try {
            return json.getInt(name);
        } catch (Exception e) {
        }

        return -1;
    }

    /**
     * Same as optIntOrNegative but falls back to 0, so a missing "code" is reported as 0.
     */
    private static int optIntOrZero(JSONObject json, String name) {
        try {
            return json.getInt(name);
        } catch (Exception e) {
        }

        return 0;
    }

    /**
     * Falls back to "" rather than null so that callers can test the result with
     * TextUtils.isEmpty.
     */
    static String optString(JSONObject json, String name) {
        try {
            return json.getString(name);
        } catch (Exception e) {
        }

        return "";
    }

    // 创建订单
    public final void submitPayOrder(final Context c,
                                     final String uid,
                                     final String channel,
                                     final String channelParam,
                                     final String goodsId,
                                     final long amount,
                                     final String payExt,
                                     final String signKey,
                                     final String flag,
                                     final String currency,
                                     final SGCommonResult result) {
        // Builds the order parameters, signs and encrypts them, posts them, and reports either
        // code 1000 with an orderId/channelRet bundle or code -991018; any exception while
        // building the request goes to the outer catch, which reports its message with a null
        // bundle.
        try {
            JSONObject param = new JSONObject();
            // Entries from SGVar.extBundle are copied first, so the fixed keys put afterwards,
            // such as "amount" or "uid", overwrite an extra entry with the same name.
            if (SGVar.extBundle.size() > 0) {
                for (String k : SGVar.extBundle.keySet()) {
                    param.put(k, SGVar.extBundle.get(k));
                }
            }
            String partner;
            // The "mengbao" channel sends SGVar.partner as platform, and any other channel is
            // lowercased, e.g. "Huawei" becomes "huawei"; Locale.ENGLISH keeps the result the same
            // on every device locale. A null channel throws here and is reported through the outer
            // catch.
            if ("mengbao".equals(channel)) {
                partner = SGVar.partner;
            } else {
                partner = channel.toLowerCase(Locale.ENGLISH);
            }

            param.put("platform", partner);
            param.put("game", SGVar.productId);
            param.put("zone", SGVar.serverId);
            // A null channelParam is sent as "" and is also treated as "" in the signature below,
            // so both sides agree.
            if (channelParam == null) {
                param.put("channelParam", "");
            } else {
                param.put("channelParam", channelParam);
            }
            param.put("amount", amount);
            param.put("uid", uid);
            param.put("goodsId", goodsId);
            param.put("payExt", payExt);
            // The same timestamp goes into "time" and into the signature source, so the server can
            // recompute the signature from the request.
            String t = SGUtils.timestamp();
            param.put("time", t);
            param.put("apiVersion", "1.7.4");
            param.put("adId", SGVar.advertiseId);
            param.put("adCid", SGVar.adChannelChildId);
            param.put("ip", DeviceInfoUtils.getIpAddress(c));
            param.put("deviceType", "1");
            param.put("deviceModel", DeviceInfoUtils.getDeviceModel());
            param.put("macAddress", DeviceInfoUtils.getMacAddress(c));
            param.put("deviceId", DeviceInfoUtils.getDeviceId(c));
            param.put("osVersion", DeviceInfoUtils.getOsVersion());
            param.put("sdkVersion", "1.7.4");
            param.put("gameVersion", SGUtils.getGameVersion(c));
            param.put("bundleId", SGUtils.getGamePkgName());
            param.put("is_debug", SGVar.enableDebug ? "1" : "0");
            if (!TextUtils.isEmpty(flag)) {
                param.put("flag", flag);
            }
            if (SGVar.isAddX) {
                param.put("x", 1);
            }
            param.put("currency", currency);

            // The signature is the MD5 of partner, productId, serverId, amount, uid, channelParam,
            // time and signKey joined with no separators, in that order; e.g. "abc", "g1", "s1",
            // 600, "u9", null, "T", "K" gives md5("abcg1s1600u9TK"), so any change here must match
            // the server's calculation.
            String signSource = partner + SGVar.productId + SGVar.serverId + amount + uid +
                    (channelParam == null ? "" : channelParam) + t + signKey;
            String sign = SGUtils.md5(signSource);
            param.put("sign", sign);
            // Sends the current user's role game uid, or "" when it is empty; SGVar.meUser must be
            // set before this call.
            param.put("roleId", !TextUtils.isEmpty(SGVar.meUser.getRoleGameUid()) ? SGVar.meUser
                    .getRoleGameUid() : "");
            param.put("imei", DeviceInfoUtils.getImei(c));

            Bundle requestBundle = new Bundle();
            // A second timestamp, separate from "time", seeds the encryption key and is appended
            // after "_", so the server receives "<cipher>_<t1>" and can derive the same key.
            String t1 = String.valueOf(System.currentTimeMillis());
            String encrypted = SGUtils.encrypt(param.toString(),
                    SGUtils.getKey(SGUtils.encodedPartTwo, t1));
            requestBundle.putString("lypreData", encrypted + "_" + t1);
            new SGHttpClient().postAsync(ApiConfig.payOrderUrl, requestBundle,
                    new SGHttpRequestDelegate() {

                        @Override
                        public void onComplete(SGResponseJson responseJson) {
                            String json = responseJson.bodyString();
                            SGFrameDataJson o = new SGFrameDataJson();
                            o.init(json, true);

                            SGResult r = null;
                            Bundle bundle = new Bundle();
                            // Success needs an OK frame, non-empty "dataStr" and "t", and a
                            // decrypted body with a non-empty "orderid"; "channelRet" is passed on
                            // even when it is "".
                            if (o.isOK()) {
                                String dataStr = o.getString("dataStr");
                                String t = o.getString("t");
                                if (!TextUtils.isEmpty(dataStr) && !TextUtils.isEmpty(t)) {
                                    String bodyStr = SGUtils.decrypt(dataStr,
                                            SGUtils.getKey(SGUtils.encodedPartTwo, t));
                                    SGLog.e(bodyStr);
                                    if (!TextUtils.isEmpty(bodyStr)) {
                                        try {
                                            JSONObject bodyJson = new JSONObject(bodyStr);
                                            String orderId = optString(bodyJson, "orderid");
                                            if (!TextUtils.isEmpty(orderId)) {
                                                bundle.putString("orderId", orderId);
                                                String channelRet = optString(bodyJson, "channelRet");
                                                bundle.putString("channelRet", channelRet);

                                                r = new SGResult(1000, "success");
                                                if (result != null) {
                                                    result.onComplete(r, bundle);
                                                }
                                                // Returning here skips the failure report below, so
                                                // the callback fires only once.
                                                return;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                // Reached for an OK frame without usable data, including a body
                                // that failed to parse; the bundle stays empty. A frame that is
                                // not OK keeps the server's message instead.
                                r = SGResult.withCode(-991018);
                            } else {
                                r = new SGResult(-991018, o.getResult()
                                        .getMsg());
                            }

                            if (result != null) {
                                result.onComplete(r, bundle);
                            }
                        }
                    });

        } catch (Exception e) {
            String msg = e.getMessage();
            if (result != null) {
                result.onComplete(new SGResult(-991018, msg), null);
            }
        }
    }

    // 上传设备信息
    public final void uploadDeviceInfo(final SGCommonResult callback) {
        // Collects device and environment fields, encrypts them the same way as the pay order, and
        // reports code 1000 with a bundle built from the decrypted reply, or -990000 otherwise;
        // callback is used without a null check.
        try {
            final JSONObject param = new JSONObject();
            String partner = SGVar.channel;
            if ("mengbao".equals(SGVar.channel)) {
                partner = SGVar.partner;
            } else {
                partner = partner.toLowerCase(Locale.ENGLISH);
            }

            // Unlike the pay order, the platform is sent as the MD5 of the normalized partner
            // name.
            param.put("platform", SGUtils.md5(partner));
            param.put("game", SGVar.productId);
            param.put("adChannelId", SGVar.advertiseId);
            param.put("adChannelChildId", SGVar.adChannelChildId);
            // The device lookups all use the context held by SGCore, so SGCore has to hold one
            // before this call.
            param.put("deviceId", DeviceInfoUtils.getDeviceId(SGCore.instance().getmContext()));
            param.put("oaid", BaseApplication.getOaid());
            param.put("imei", DeviceInfoUtils.getDeviceImei(SGCore.instance().getmContext()));
            param.put("androidId", DeviceInfoUtils.getAndroidId(SGCore.instance().getmContext()));
            param.put("macAddress", DeviceInfoUtils.getMacAddress(SGCore.instance().getmContext()));
            param.put("osVersion", DeviceInfoUtils.getOsVersion());
            param.put("deviceModel", DeviceInfoUtils.getDeviceModel());
            param.put("appList", SGUtils.getApps(SGCore.instance().getmContext()));
            param.put("isEmulator",
                    EmulatorUtils.isEmulator(SGCore.instance().getmContext()) ? "1" : "0");
            param.put("sdkVersion", "1.7.4");
            // Both times are whole seconds because the integer division drops the remainder, e.g.
            // 125999 ms becomes 125; uptimeMillis leaves out deep sleep, while elapsedRealtime
            // counts it.
            param.put("uptime", SystemClock.uptimeMillis() / 1000L);
            param.put("bootTime", SystemClock.elapsedRealtime() / 1000L);// 开机时间
            param.put("battery", SGUtils.getBattery(SGCore.instance().getmContext()));

            Bundle bundle = new Bundle();
            String t = String.valueOf(System.currentTimeMillis());
            String data = SGUtils.encrypt(param.toString(),
                    SGUtils.getKey(SGUtils.encodedPartTwo, t));
            bundle.putString("lypreData", data + "_" + t);

            SGHttpClient client = new SGHttpClient();
            client.postAsync(ApiConfig.deviceInfoUrl, bundle, new SGHttpRequestDelegate() {

                @Override
                public void onComplete(SGResponseJson responseJson) {
                    String json = responseJson.bodyString();
                    SGFrameDataJson o = new SGFrameDataJson();
                    o.init(json, true);

                    if (o.isOK()) {
                        String dataStr = o.getString("dataStr");
                        String t = o.getString("t");
                        if (!TextUtils.isEmpty(dataStr) && !TextUtils.isEmpty(t)) {
                            String bodyStr = SGUtils.decrypt(dataStr,
                                    SGUtils.getKey(SGUtils.encodedPartTwo, t));
                            SGLog.e(bodyStr);

                            if (!TextUtils.isEmpty(bodyStr)) {
                                try {
                                    JSONObject bodyJson = new JSONObject(bodyStr);
                                    String platform = optString(bodyJson, "platform");
                                    String server = optString(bodyJson, "server");
                                    String ip = optString(bodyJson, "ip");
                                    int code = optIntOrZero(bodyJson, "code");
                                    String message = optString(bodyJson, "message");
                                    boolean toCheck = optBoolean(bodyJson, "toCheck");

                                    // An empty "platform" in the reply counts as failure.
                                    // Otherwise code (0 if missing), message, platform and the
                                    // check flag (false if missing) are always put, while server
                                    // and ip are put only when non-empty.
                                    if (TextUtils.isEmpty(platform)) {
                                        callback.onComplete(SGResult
                                                .withCode(-990000));
                                        return;
                                    } else {
                                        Bundle bunde = new Bundle();
                                        bunde.putInt("code", code);
                                        bunde.putString("message", message);
                                        bunde.putString("platform", platform);
                                        bunde.putBoolean("check", toCheck);
                                        if (!TextUtils.isEmpty(server)) {
                                            bunde.putString("server", server);
                                        }
                                        if (!TextUtils.isEmpty(ip)) {
                                            bunde.putString("ip", ip);
                                        }

                                        callback.onComplete(
                                                SGResult.withCode(1000), bunde);
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    // Reached when the frame is not OK, the data is missing, the body is empty or
                    // parsing throws; each success path returns earlier, so only one report is
                    // made.
                    callback.onComplete(SGResult.withCode(-990000));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete(SGResult.withCode(-990000));
        }
    }

    // 用户校验接口
    public final void verifyUser(final String uid, final String platform, String game,
                                 final SGCommonResult callback) {
        // Unlike the other requests, the JSON is sent unencrypted, and "sign" is the MD5 of that
        // exact string followed by SGVar.signKey, so the data must be sent exactly as it was
        // signed.
        try {
            JSONObject json = new JSONObject();
            json.put("platform", platform);
            json.put("game", game);
            json.put("uid", uid);
            json.put("openid", SGVar.meUser.getOpenId());

            String data = json.toString();
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            bundle.putString("sign", SGUtils.md5(data + SGVar.signKey));
            SGHttpClient client = new SGHttpClient();
            client.postAsync(ApiConfig.verifyUserUrl, bundle, new SGHttpRequestDelegate() {

                @Override
                public void onComplete(SGResponseJson responseJson) {
                    String json = responseJson.bodyString();
                    SGFrameDataJson o = new SGFrameDataJson();
                    o.init(json, true);

                    boolean ok = false;
                    // Success needs an OK frame and a non-empty "isOk", whose value is passed on
                    // as a string without being read; the ok flag keeps the failure report from
                    // firing as well.
                    if (o.isOK()) {
                        String isOk = o.getString("isOk");
                        if (!TextUtils.isEmpty(isOk)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("isOk", isOk);
                            ok = true;
                            callback.onComplete(SGResult.withCode(1000), bundle);
                        }
                    }

                    if (!ok) {
                        callback.onComplete(SGResult.withCode(-990000));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete(SGResult.withCode(-990000));
        }
    }

    // 日志上传
    public final void uploadLog(final String logData, final SGCommonResult callback) {
        // The key comes from encodedPartOne instead of encodedPartTwo, but the payload uses the
        // same "<cipher>_<t>" form. There is no try/catch here, so a failure while encrypting
        // reaches the caller; callback may be null.
        String t = String.valueOf(System.currentTimeMillis());
        String urlData = SGUtils.encrypt(logData, SGUtils.getKey(SGUtils.encodedPartOne, t));
        Bundle bundle = new Bundle();
        bundle.putString("lypreData", urlData + "_" + t);

        SGLog.i("t:" + t);

        SGHttpClient client = new SGHttpClient();
        client.postAsync(ApiConfig.logUrl, bundle, new SGHttpRequestDelegate() {

            @Override
            public void onComplete(SGResponseJson responseJson) {
                String json = responseJson.bodyString();
                SGLog.i(json);
                SGFrameDataJson o = new SGFrameDataJson();
                o.init(json, true);
                SGResult r = o.isOK() ? new SGResult(1000)
                        : new SGResult(-991018);

                if (callback != null) {
                    callback.onComplete(r);
                }
            }
        });
    }

    //防沉迷
    public final void queryAntiAddictionState(String uid,
                                              final SGCommonResult callback) {
        // Sends uid, game, platform and ad channel ids encrypted, and reports the frame's own
        // result with a bundle of anti-addiction flags; callback must be non-null.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("game", SGVar.productId);

            String platform = SGVar.channel;
            if ("mengbao".equals(SGVar.channel)) {
                platform = SGVar.partner;
            } else {
                platform = platform.toLowerCase(Locale.ENGLISH);
            }
            json.put("platform", platform);
            json.put("adChannelId", SGVar.advertiseId);
            json.put("adChannelChildId", SGVar.adChannelChildId);
            if (SGVar.isAddX) {
                json.put("x", 1);
            }

            String data = json.toString();
            String ts = String.valueOf(System.currentTimeMillis());

            // Here the cipher and the timestamp go in separate "data" and "t" fields instead of
            // being joined with "_".
            Bundle bundle = new Bundle();
            String enData = SGUtils.encrypt(data,
                    SGUtils.getKey(SGUtils.encodedPartTwo, ts));
            bundle.putString("data", enData);
            bundle.putString("t", ts);
            SGHttpClient client = new SGHttpClient();
            client.postAsync(ApiConfig.antiAddictionUrl, bundle, new SGHttpRequestDelegate() {

                @Override
                public void onComplete(SGResponseJson responseJson) {
                    String json = responseJson.bodyString();
                    SGFrameDataJson o = new SGFrameDataJson();
                    o.init(json, true);

                    // The frame's own result is kept, so a frame that is not OK is passed on with
                    // a null bundle.
                    SGResult r = o.getResult();
                    Bundle bu = null;
                    if (o.isOK()) {
                        // dataStr and t are not checked for emptiness; if decrypting or parsing
                        // throws, the result becomes -991018 and the bundle stays null.
                        try {
                            String dataStr = o.getString("dataStr");
                            String t = o.getString("t");
                            String str = SGUtils.decrypt(dataStr,
                                    SGUtils.getKey(SGUtils.encodedPartTwo, t));
                            JSONObject bodyJson = new JSONObject(str);
                            bu = new Bundle();
                            bu.putBoolean("isOpen", optBoolean(bodyJson, "isOpen"));
                            bu.putBoolean("isForce", optBoolean(bodyJson, "isForce"));
                            bu.putBoolean("isVacation", optBoolean(bodyJson, "isVacation"));
                            // "state" is always put and is -1 when missing, while "flag" is put
                            // only when present, so callers should check whether the bundle
                            // contains it.
                            bu.putInt("state", optIntOrNegative(bodyJson, "state"));
                            int flag = optIntOrNegative(bodyJson, "flag");
                            if (flag != -1) {
                                bu.putInt("flag", flag);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            r = new SGResult(-991018);
                        }
                    }

                    callback.onComplete(r, bu);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onComplete(new SGResult(-991018));
        }
    }
}
