/*
 * Collects identity details (ID number and name), a phone number with an SMS code, or both, and
 * submits them to the server. Which of these it asks for depends on authType. Both requests build
 * a JSON body, encrypt it with a key derived from the request timestamp, and post it
 * asynchronously. Their callbacks post results to a main-thread Handler, which dismisses the
 * loading dialog, shows toasts, runs the 60-second resend countdown, and on successful
 * verification closes the dialog, starts PlayLimitHandler for uid and forwards the result to
 * callback. Cancelling reports a cancel result and, unless cancelExits is true, exits the app.
 */
package com.bririrex.game.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bririrex.game.GameApi;
import com.bririrex.game.ResultCodeDelegate;
import com.bririrex.game.ResultPassthroughDelegate;
import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGResourceUtil;
import com.bririrex.sdk.antiaddiction.PlayLimitHandler;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.SGToast;
import com.bririrex.sdk.utils.SGUtils;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 身份信息确认dialog
 *
 */
public final class UserAuthDialog extends ManagedDialog {

    /**
     * Account id sent in every request and passed to PlayLimitHandler after a successful
     * verification.
     */
    private String uid;

    private int authType;// 认证类型:1=身份认证，2=手机认证,3=两者都验证

    private EditText idCardEdit;// 身份证号

    private EditText nameEdit; // 姓名

    private EditText phoneEdit; // 手机号

    private EditText codeEdit; // 验证码
    /**
     * Host activity, used as the context for toasts and PlayLimitHandler from the Handler.
     */
    private Activity activity;
    TextView sendCodeView;
    /**
     * Resend countdown created on each successful code send; dismiss cancels it if it is still
     * running.
     */
    private ValueAnimator countdownAnimator;
    /**
     * Last countdown value written to sendCodeView, so the text is only reset when the integer
     * actually changes.
     */
    int countdown;

    private Button cancelButton; // 取消
    private ValueAnimator animator; // 动画
    public String message;
    /**
     * Receives the verification result on success, or the cancel result; it may be null.
     */
    public SGCallBackInf callback;

    private boolean cancelExits; // 为false时取消即退出游戏

    /**
     * Most recently constructed dialog, assigned in the constructor and returned by getInstance2.
     */
    private static UserAuthDialog instance2;

    public static UserAuthDialog getInstance2() {
        return instance2;
    }
    /**
     * Bound to the main looper so the network callbacks, which may run on any thread, touch views
     * only on the UI thread. what 0 carries the verification result and what 1 the send-code
     * result.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.dismissCurrent();
            // On failure the dialog stays open with the server message shown, so the user can
            // correct input and retry.
            if (msg.what == 0) {
                SGResult result = (SGResult) msg.obj;
                if (result.isOK()) {
                    dismiss();
                    SGToast.showMessage(activity, "验证成功");
                    PlayLimitHandler.getInstance().start(activity, uid);
                    if (callback != null)
                        callback.callback(result);
                } else {
                    SGToast.showMessage(activity, result.getMsg());
                }
            } else if (msg.what == 1) {
                //发送验证码请求
                SGResult result = (SGResult) msg.obj;
                if (result.isOK()) {
                    SGToast.showMessage(activity, "发送成功");
                    // 发送成功
                    sendCodeView.setEnabled(false);
                    // Reset so the first animator update, 60, differs and is written.
                    countdown = 0;
                    // IntEvaluator truncates toward zero. For example, at 30.5 s in, the value is
                    // (int)(60 - 30.5) = 29, so the label steps down about once per second.
                    countdownAnimator = ValueAnimator.ofInt(60, 0);
                    countdownAnimator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            // Linear mapping, so elapsed time maps evenly onto 60..0 instead of
                            // the default accelerate-decelerate curve.
                            return input;
                        }
                    });
                    countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            // Value 0 is skipped so the label never shows 0; onAnimationEnd
                            // replaces it with the prompt text.
                            if (value > 0 && countdown != value) {
                                sendCodeView.setText(String.valueOf(value));
                                countdown = value;
                            }
                        }
                    });
                    countdownAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                        }

                        // Android calls onAnimationEnd after cancel as well, so a countdown
                        // cancelled by dismiss also restores the label and re-enables the view.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sendCodeView.setText("获取验证码");
                            sendCodeView.setEnabled(true);
                        }
                    });
                    // Countdown starts 200 ms after success and lasts 60 s; sendCodeView stays
                    // disabled until it ends.
                    countdownAnimator.setStartDelay(200);
                    countdownAnimator.setDuration(60 * 1000);
                    countdownAnimator.start();
                } else {
                    SGToast.showMessage(activity,TextUtils.isEmpty(result.getMsg()) ? "验证码发送失败，请稍后重试" : result.getMsg());
                }
            }
        }
    };

    /**
     * Defaults cancelExits to false, so with this constructor cancel exits the game.
     */
    public UserAuthDialog(Activity activity, String uid, int authType) {
        this(activity, uid, authType, false);
    }

    public UserAuthDialog(Activity activity, String uid, int authType, boolean cancelExits) {
        super(activity, SGResourceUtil.getLayout(activity, "ly_dialog_user_auth_layout"));
        this.uid = uid;
        this.authType = authType;
        this.activity = activity;
        this.cancelExits = cancelExits;
        // Overwrites any earlier dialog held by getInstance2.
        instance2 = this;
    }

    @Override
    protected final void initViews() {
        // authType 3 hides neither group, and only type 2 retitles the dialog.
        if (authType == 1) {
            findViewById(SGResourceUtil.getId(getContext(), "ll_group_2")).setVisibility(View.GONE);
        }
        if (authType == 2) {
            findViewById(SGResourceUtil.getId(getContext(), "ll_group_1")).setVisibility(View.GONE);
            ((TextView) findViewById(SGResourceUtil.getId(getContext(), "tv_title"))).setText("绑定手机号");
        }
        // message is read only here, so it must be assigned before the views are initialised to
        // appear.
        if (!TextUtils.isEmpty(message)) {
            TextView msgView = (TextView) findViewById(SGResourceUtil.getId(getContext(), "tv_msg"));
            msgView.setVisibility(View.VISIBLE);
            msgView.setText(message);
        }
        idCardEdit = (EditText) findViewById(SGResourceUtil.getId(getContext(), "et_id"));

        nameEdit = (EditText) findViewById(SGResourceUtil.getId(getContext(), "et_user"));

        phoneEdit = (EditText) findViewById(SGResourceUtil.getId(getContext(), "et_phone"));

        codeEdit = (EditText) findViewById(SGResourceUtil.getId(getContext(), "et_code"));//验证码

        sendCodeView = (TextView) findViewById(SGResourceUtil.getId(getContext(), "tv_send"));

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 发送验证码
                String phone = phoneEdit.getText().toString().trim();
                // Accepts 11 digits starting with 1 and a second digit from 2 to 9. For example,
                // 13800000000 passes and 10800000000 fails.
                if (TextUtils.isEmpty(phone) || !phone.matches("^1[23456789]{1}[0-9]{9}")) {
                    SGToast.showMessage(getContext(), "手机号格式错误");
                    return;
                }
                // The Handler dismisses this loading dialog for both success and failure.
                LoadingDialog.show2(getContext());
                GameApi api = GameApi.getInstance();
                Context context = getContext();
                SGCommonResult sendResult = new SGCommonResult() {
                    @Override
                    public void onComplete(SGResult result, Bundle bundle) {
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                };
                // Any exception while building or posting the request, including a null
                // SGVar.channel reaching toLowerCase, is reported through sendResult. The Handler
                // then still clears the loading dialog.
                try {
                    long now = System.currentTimeMillis();
                    JSONObject json = new JSONObject();
                    json.put("uid", uid);
                    json.put("game", SGVar.productId);
                    // Locale.ENGLISH keeps lowercasing independent of the device locale, for
                    // example the Turkish dotless i.
                    json.put("platform",
                            "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
                    json.put("adChannelId", SGVar.advertiseId);
                    json.put("adChannelChildId", SGVar.adChannelChildId);
                    json.put("phone", phone);
                    json.put("deviceId", DeviceInfoUtils.getDeviceId(context));
                    json.put("imei", DeviceInfoUtils.getImei(context));
                    // The same now value is used for ts and for the t parameter below.
                    json.put("ts", now);
                    String data = json.toString();
                    String time = String.valueOf(now);
                    Bundle params = new Bundle();
                    // The key is derived from this request's own time string, which is also sent
                    // as t.
                    params.putString("data", SGUtils.encrypt(data, SGUtils.getKey(SGUtils.encodedPartTwo, time)));
                    params.putString("t", time);
                    new SGHttpClient().postAsync(ApiConfig.SEND_CODE_URL, params, new ResultPassthroughDelegate(api, sendResult));
                } catch (Exception e) {
                    e.printStackTrace();
                    sendResult.onComplete(new SGResult(-991018));
                }
            }
        });

        cancelButton = (Button) findViewById(SGResourceUtil.getId(getContext(), "ly_btn_cancel"));//取消
        // The label changes here, but the exit itself happens in the click handler below.
        if(!cancelExits){
            cancelButton.setText("退出游戏");
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first also cancels the countdown before the callback runs or the app
                // exits.
                dismiss();
                if(callback!=null){
                    callback.callback(SGResult.withCodeMsg(-991018,"取消"));
                }
                if(!cancelExits){
                    PlayLimitHandler.exitApp(getContext());
                }
            }
        });
        findViewById(SGResourceUtil.getId(getContext(), "ly_btn_sure")).setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View view) {
                // For any authType outside 1..3 the confirm button does nothing, and no loading
                // dialog is shown.
                if (authType <= 0 || authType > 3) {
                    return;
                }
                String idCard = idCardEdit.getText().toString().trim();
                String name = nameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();

                //验证身份证号、姓名
                if (authType == 1 || authType == 3) {
                    if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(name)) {
                        SGToast.showMessage(getContext(), "身份证号、姓名不能为空");
                        return;
                    } else {
                        // Only the length is checked (15 or 18 characters), not the digits or
                        // checksum.
                        if (idCard.length() == 15 || idCard.length() == 18) {
                            // 长度合法
                        }else {
                            SGToast.showMessage(getContext(), "身份证号输入错误");
                            return;
                        }
                    }
                }

                // Type 3 must pass both the identity checks above and these phone checks before
                // anything is sent.
                if (authType == 2 || authType == 3) {
                    if (TextUtils.isEmpty(phone) || !phone.matches("^1[23456789]{1}[0-9]{9}")) {
                        SGToast.showMessage(getContext(), "手机号格式错误");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        SGToast.showMessage(getContext(), "请输入验证码");
                        return;
                    }
                }
                // The loading dialog appears only after all local checks pass, so early returns
                // never leave it showing.
                LoadingDialog.show2(getContext());
                GameApi api = GameApi.getInstance();
                SGCommonResult verifyResult = new SGCommonResult() {
                    @Override
                    public void onComplete(SGResult result, Bundle bundle) {
                        Message msg = Message.obtain();
                        msg.obj = result;
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                };
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", uid);
                    json.put("game", SGVar.productId);
                    json.put("platform",
                            "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
                    json.put("adChannelId", SGVar.advertiseId);
                    json.put("adChannelChildId", SGVar.adChannelChildId);
                    json.put("idcard", idCard);
                    json.put("name", name);
                    json.put("phone", phone);
                    json.put("code", code);
                    // All four input fields are sent whatever the type, so unused ones may be
                    // empty; flag carries authType.
                    json.put("flag", authType);
                    String data = json.toString();
                    // Unlike the send-code request, no ts field goes in the JSON; the time exists
                    // only as t and in the key.
                    String time = String.valueOf(System.currentTimeMillis());
                    Bundle params = new Bundle();
                    params.putString("data", SGUtils.encrypt(data, SGUtils.getKey(SGUtils.encodedPartTwo, time)));
                    params.putString("t", time);
                    new SGHttpClient().postAsync(ApiConfig.USER_AUTH_URL, params, new ResultCodeDelegate(api, verifyResult));
                } catch (Exception e) {
                    // Failures here go through verifyResult so the Handler dismisses the loading
                    // dialog and shows the failure message.
                    e.printStackTrace();
                    verifyResult.onComplete(new SGResult(-991018));
                }
            }
        });
    }

    /**
     * Cancels the resend countdown after closing, so its end listener resets sendCodeView and no
     * further updates run.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.cancel();
        }
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
