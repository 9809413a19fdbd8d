/*
 * Callers read the static URL strings directly; only location lives on the lazily created
 * instance, and here getPayCallbackUrl alone reads it to pick a host. The non-final static fields
 * can be reassigned at runtime, so code that copies one keeps the value from the moment it read
 * it, while the final SDK service addresses stay fixed.
 */
package com.bririrex.game.api;

/**
 * Server addresses. SGCore.init sets location and switches the "api" and "ga" URLs between the
 * production hosts ("cn") and the sandbox hosts (any other location); the rest are fixed.
 */
public class ApiConfig {

    /**
     * Created by the first getInstance call and reused afterward; nothing else assigns it.
     */
    private static ApiConfig instance;

    /**
     * Public and mutable; getPayCallbackUrl compares it case-sensitively with "cn", so "CN" or a
     * null value selects the sandbox callback.
     */
    public String location = "";

    // Switched by SGCore.init according to location
    public static String indexUrl = "http://game.prod.example/api/index";
    public static String goUrl = "http://game.prod.example/ga/go";
    public static String versionUrl = "http://game.prod.example/api/getVersion";
    public static String epkUrl = "http://game.prod.example/ga/epk";
    public static String ckfdUrl = "http://game.prod.example/ga/ckfd";
    /**
     * switchUrl sits under the Mpay path rather than under api or ga.
     */
    public static String switchUrl = "http://game.prod.example/Mpay/switchOrNot";
    public static String platformUidUrl = "http://game.prod.example/api/getPlatformUid";
    public static String startUrl = "http://game.prod.example/api/start";
    public static String cacheUrl = "http://game.prod.example/api/cache";
    /**
     * Role creation and upgrade reports go to the statistics log host, not the game host.
     */
    public static String createRoleUrl = "http://log.stat.prod.example/sa/creRole";
    public static String upRoleUrl = "http://log.stat.prod.example/sa/upRole";
    public static String nuiiUrl = "http://game.prod.example/api/nuii";
    public static String nuisbUrl = "http://game.prod.example/api/nuisb";
    public static String uissUrl = "http://game.prod.example/api/uiss";

    // Account API (SGCore)
    public static String loginUrl = "http://game.prod.example/api/user/login";
    public static String registUrl = "http://game.prod.example/api/user/regist";
    public static String trialUrl = "http://game.prod.example/api/user/trial";
    public static String bindUrl = "http://game.prod.example/api/user/bind";
    public static String sendAuthCodeUrl = "http://game.prod.example/api/user/sendCode";
    public static String verVerCodeUrl = "http://game.prod.example/api/user/verifyCode";
    public static String fastSignUrl = "http://game.prod.example/api/user/fastSign";
    public static String payUrl = "http://game.prod.example/api/pay/pay";
    public static String orderInfoUrl = "http://game.prod.example/api/pay/orderInfo";
    public static String reSetPwdUrl = "http://game.prod.example/api/user/resetPwd";
    public static String forgetResetPwdUrl = "http://game.prod.example/api/user/forgetPwd";
    public static String bindPhoneUrl = "http://game.prod.example/api/user/bindPhone";
    public static String initServerUrl = "http://game.prod.example/api/server/init";
    public static String userInfoUrl = "http://game.prod.example/api/user/info";
    public static String rechargeSubmitUrl = "http://game.prod.example/api/pay/rechargeSubmit";
    public static String logActiveUrl = "http://game.prod.example/api/log/active";
    public static String inviterUrl = "http://game.prod.example/api/invite/inviters";
    public static String inviteFriendUrl = "http://game.prod.example/api/invite/friend";
    public static String logCancelOrderUrl = "http://game.prod.example/api/pay/cancelOrder";
    public static String otherBindUrl = "http://game.prod.example/api/user/otherBind";
    public static String checkSignUrl = "http://game.prod.example/api/user/checkSign";

    // Game API (GameApi)
    public static String payOrderUrl = "http://game.prod.example/api/pay/order";
    /**
     * Game API endpoints, like the account ones, sit on the game production host, except logUrl.
     */
    public static String deviceInfoUrl = "http://game.prod.example/api/device/info";
    public static String verifyUserUrl = "http://game.prod.example/api/user/verify";
    public static String antiAddictionUrl = "http://game.prod.example/api/antiAddiction/state";
    /**
     * Uploaded logs also go to the statistics host.
     */
    public static String logUrl = "http://log.stat.prod.example/api/log/upload";

    // SDK service (GameSdkCore, UserAuthDialog, RoleDataReporter)
    public static final String VERSION_CHECK_URL = "http://api.svc.sdkhost.example/api/version/check";
    public static final String UID_REPORT_URL = "http://api.svc.sdkhost.example/api/uid/report";
    public static final String PLAY_CHECK_URL = "http://api.svc.sdkhost.example/api/play/check";
    public static final String SEND_CODE_URL = "http://api.svc.sdkhost.example/api/auth/sendCode";
    public static final String USER_AUTH_URL = "http://api.svc.sdkhost.example/api/auth/verify";
    public static final String ROLE_REPORT_URL = "http://api.svc.sdkhost.example/api/role/report";

    /**
     * The static URLs need no instance; the instance exists to carry location.
     */
    public static ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    // Where the game server is told of a payment: production host for "cn", sandbox otherwise
    public static String getPayCallbackUrl() {
        // Putting the literal first keeps a null location from throwing; that case simply falls
        // through to the sandbox.
        if ("cn".equals(getInstance().location)) {
            return "http://game.prod.example/api/pay/callback";
        }
        // Every value except exactly "cn", the initial value included, lands here, so production
        // payments need location set first.
        return "http://sandbox.game.test.example/api/pay/callback";
    }
}
