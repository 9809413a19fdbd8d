/*
 * Bridges QuickSDK callbacks to the game's listeners: init registers a notifier for each SDK event
 * kind, then starts the SDK with the product code and key read from SGGameProxy's properties.
 * Login, logout and account-switch outcomes go to the user listener, payment outcomes to the pay
 * callback and a confirmed exit to the exit callback, all held in static fields filled by the
 * setters. Each setter must run before its SDK event fires, since every notifier calls its target
 * without a null check.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quicksdk.Extend;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;

public class MWrapper {

	/**
	 * Static, so the instance() singleton and any other MWrapper share one set of targets.
	 */
	private static SGPayCallBackInf paycallback;
	private static SGExitCallbackInf exitCallBack;
	boolean isLandscape = false;

	public void setExitCallBack(SGExitCallbackInf exitcallback) {
		exitCallBack = exitcallback;
	}

	public void setPaycallback(SGPayCallBackInf paycallback) {
		MWrapper.paycallback = paycallback;
	}

	private static SGUserListenerInf userListener;

	public void setUserListener(SGUserListenerInf puserListener) {
		userListener = puserListener;
	}

	private static MWrapper uniqueInstance;

	public static MWrapper instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new MWrapper();
		}
		return uniqueInstance;
	}

	void init(Activity ac) {
		// isLandscape is true for any SGVar.orientation except 2, but the SDK is given false
		// either way.
		isLandscape = SGVar.orientation != 2;
		QuickSDK.getInstance().setIsLandScape(false);

		// Notifiers go in before Sdk init so the init outcome has a receiver.
		initQkNotifiers();

		// A missing key gives null from Properties.getProperty, which is passed to init as is.
		String productCode = SGGameProxy.instance().mProperties.getProperty("productCode");
		String productKey = SGGameProxy.instance().mProperties.getProperty("productKey");
		SGLog.e("=productCode==:" + productCode);
		SGLog.e("=productKey==:" + productKey);

		Sdk.getInstance().init(ac, productCode, productKey);

		// SGVar.productId must be non-null here; only "fhjq" gets LySplashActivity launched right
		// after SDK init.
		if (SGVar.productId.equals("fhjq")) {
			ac.startActivity(new Intent(ac, LySplashActivity.class));
		}
	}

	private void initQkNotifiers() {
		QuickSDK.getInstance().setInitNotifier(new InitNotifier() {

			@Override
			public void onSuccess() {
				SGLog.e("===init==s");
				// Both outcomes go back through initCallBack, failure as SGResult.unknown; message
				// and trace are only logged.
				SGGameProxy.instance().initCallBack(SGResult.succ);
			}

			@Override
			public void onFailed(final String message, final String trace) {
				SGLog.e("===init==f:" + message + "   " + trace);
				SGGameProxy.instance().initCallBack(SGResult.unknown);
			}

		}).setLoginNotifier(new LoginNotifier() {
			@Override
			public void onSuccess(final UserInfo info) {

				SGLog.i("---login--callback");
				// A null UserInfo ends the call with no login callback at all.
				if (info != null) {

					Bundle infos = new Bundle();
					infos.putString("uid", info.getUID());
					infos.putString("uname", info.getUserName());
					infos.putString("token", info.getToken());
					// Channel type is turned into text; the key is spelled "channleId".
					infos.putString("channleId", Extend.getInstance().getChannelType() + "");
					// SGGameProxy turns the bundle into the string the game receives as the
					// message of a result with code 1000.
					String loginSuceessBack = SGGameProxy.instance().getLoginSuccString(infos);
					SGLog.i(loginSuceessBack);
					SGResult ret = SGResult.withCodeMsg(1000, loginSuceessBack);
					userListener.onLogin(ret);

				}
			}

			@Override
			public void onCancel() {
				// Cancel and failure both report SGResult.unknown, so the game cannot tell them
				// apart.
				userListener.onLogin(SGResult.unknown);
			}

			@Override
			public void onFailed(final String message, final String trace) {
				// 登录失败
				SGLog.i("---login--onFailed:" + message);
				userListener.onLogin(SGResult.unknown);
			}
		}).setLogoutNotifier(new LogoutNotifier() {
			@Override
			public void onSuccess() {
				// 注销成功
				userListener.onLogout(SGResult.succ);
			}

			@Override
			public void onFailed(final String message, final String trace) {
				// 注销失败
				userListener.onLogout(SGResult.unknown);
			}
		}).setSwitchAccountNotifier(new SwitchAccountNotifier() {

			@Override
			public void onSuccess(final UserInfo userinfo) {
				// 切换账号接口调用成功，游戏需要将账号注销，返回到登陆界面。
				if (userinfo != null) {
					// A switch reaches the game as a logout; with null user info the game hears
					// nothing.
					userListener.onLogout(SGResult.succ);
				}
			}

			@Override
			public void onFailed(final String message, final String trace) {
				// 切换账号接口调用失败
				userListener.onLogout(SGResult.unknown);
			}

			@Override
			public void onCancel() {
				// 切换账号接口调用取消，游戏需要将账号注销，返回到登陆界面。
				userListener.onLogout(SGResult.unknown);

			}

		})

		.setPayNotifier(new PayNotifier() {
			// SDK and game order ids and extras are dropped; the game sees only success.
			@Override
			public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
				// 支付中（充值）接口调用成功
				paycallback.onPay(SGResult.succ);
			}

			@Override
			public void onCancel(String cpOrderId) {
				// 支付中（充值）接口调用取消
				paycallback.onPay(SGResult.unknown);
			}

			// Like cancel, failure reaches the game as SGResult.unknown.
			@Override
			public void onFailed(String cpOrderId, String message, String trace) {
				// 支付中（充值）接口调用失败
				paycallback.onPay(SGResult.unknown);
			}
		}).setExitNotifier(new ExitNotifier() {
			@Override
			public void onSuccess() {
				// The exit callback gets no result value, and a failed exit calls nothing.
				exitCallBack.onExit();
				// 退出游戏
			}

			@Override
			public void onFailed(String message, String trace) {
				// 未能退出游戏
			}
		});
	}
}
