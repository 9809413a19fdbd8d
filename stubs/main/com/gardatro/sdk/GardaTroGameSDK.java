// Stand-in for the GardaTro SDK's entry object (the real SDK cannot be had here). Results go to
// the callback of the latest init, later on the main thread, with the SDK's codes: 1 / -1 init,
// 2 login (a GardaTroUser), 3 / -3 logout, -4 pay failed. No billing can be had, so every pay is
// answered unpaid. showFloat shows the project's own FloatView.
package com.gardatro.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.gardatro.sdk.model.GardaTroGameSetting;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.model.GardaTroUser;
import com.gardatro.sdk.utils.GardaTroResourceUtil;
import com.gardatro.sdk.weight.FloatView;

import java.util.UUID;

public class GardaTroGameSDK {
    /** The float window's layout, shared with FloatView, which moves it. */
    public static WindowManager.LayoutParams windowParams;

    private static GardaTroGameSDK instance;
    private IGardaTroCallBack callBack;
    private GardaTroUser user;
    private FloatView floatView;

    public static GardaTroGameSDK getInstance() {
        if (instance == null) {
            instance = new GardaTroGameSDK();
        }
        return instance;
    }

    private void answer(final int code, final Object result) {
        final IGardaTroCallBack target = callBack;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.callBack(code, result);
            }
        });
    }

    public void init(Activity activity, GardaTroGameSetting setting, IGardaTroCallBack callBack) {
        this.callBack = callBack;
        if (TextUtils.isEmpty(setting.getGameId())) {
            answer(-1, "gameId is empty");
        } else {
            answer(1, null);
        }
    }

    public void login(Activity activity) {
        user = new GardaTroUser(UUID.randomUUID().toString().replace("-", ""));
        answer(2, user);
    }

    /**
     * Fails when nobody is logged in.
     */
    public void logout(Activity activity) {
        if (user == null) {
            answer(-3, null);
        } else {
            user = null;
            answer(3, null);
        }
    }

    public void pay(Activity activity, GardaTroPayInfo payInfo) {
        answer(-4, "未支付");
    }

    public void showFloat(final Activity activity) {
        if (floatView != null) {
            return;
        }
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        floatView = new FloatView(activity);
        floatView.setImageResource(GardaTroResourceUtil.getDrawable(activity, "ly_user_center_nomal"));
        // A tap opens the user centre, which the stand-in only names.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "用户中心", Toast.LENGTH_SHORT).show();
            }
        });
        activity.getWindowManager().addView(floatView, windowParams);
    }

    public void hideFloat(Activity activity) {
        if (floatView == null) {
            return;
        }
        activity.getWindowManager().removeView(floatView);
        floatView = null;
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * The float window must not outlive the activity.
     */
    public void onDestroy(Activity activity) {
        hideFloat(activity);
    }
}
