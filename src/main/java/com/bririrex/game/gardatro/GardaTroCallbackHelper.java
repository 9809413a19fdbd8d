package com.bririrex.game.gardatro;

import android.os.Bundle;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.model.GardaTroUser;
import com.bririrex.game.SGGameProxy;
import com.bririrex.game.model.SGResult;

public final class GardaTroCallbackHelper {

    private static GardaTroCallbackHelper instance;

    public static GardaTroCallbackHelper getInstance() {
        if (null == instance) {
            instance = new GardaTroCallbackHelper();
        }
        return instance;
    }

    /**
     * The one callback handed to SDK init. It routes each SDK result code to the init, login,
     * logout or payment listener. It is package-private so GardaTroActivity can pass it.
     */
    IGardaTroCallBack callback = new IGardaTroCallBack() {

        /**
         * @param code
         *            -4、5 充值失败
         *            -3 登出失败
         *            -2 登录取消
         *            -1 初始化失败
         *
         *             1 初始化成功
         *
         *             2 登录成功
         *             3 登出成功
         *
         *             4 充值成功
         */
        @Override
        public void callBack(int code, Object result) {
            // Unlisted codes are ignored. Login and logout codes need setUserListener to have run,
            // and payment codes need a payment in progress, because both targets are static
            // fields.
            switch (code) {
                case -2:
                    GardaTroUserManager.userListener.onLogin(SGResult.unknown);
                    break;
                case 1:
                    SGGameProxy.instance().initCallBack(SGResult.withCode(1000));
                    break;
                case 2:
                    // On login success the result must be a GardaTroUser. Only its token is passed
                    // on, and the proxy wraps it into the login string.
                    GardaTroUser user = (GardaTroUser) result;
                    Bundle bundle = new Bundle();
                    bundle.putString("token", user.getToken());
                    String loginSuccString = SGGameProxy.instance().getLoginSuccString(bundle);
                    GardaTroUserManager.userListener.onLogin(SGResult.withCodeMsg(1000, loginSuccString));

                    break;
                case 3:
                    GardaTroUserManager.userListener.onLogout(SGResult.withCode(1000));
                    break;
                case 4:
                    GardaTroPayment.payCallback.onPay(SGResult.withCode(1000));
                    break;
                case -4:
                case 5:
                    // A non-null result must be a String message. Null falls back to the generic
                    // error text.
                    String payErrorMsg = result != null ? (String) result : "未知错误";
                    GardaTroPayment.payCallback.onPay(SGResult.withCodeMsg(-990000, payErrorMsg));
                    break;
                case -1:
                    String initErrorMsg = result != null ? (String) result : "未知错误";
                    SGGameProxy.instance().initCallBack(SGResult.withCodeMsg(-990000, initErrorMsg));
                    break;
                case -3:
                    // A logout failure carries only the code, no message.
                    GardaTroUserManager.userListener.onLogout(SGResult.withCode(-990000));
                    break;
            }
        }
    };
}
