/*
 * Asks the server for a user's anti-addiction state and turns the answer into dialogs and
 * play-time limits. start() stores the activity and user, then requestLogin() queries GameApi. Its
 * callback reads the switch, holiday, status, flag and force values from the result bundle. It
 * then either posts a message code to this main-looper handler or configures the shared
 * PlayTimeTracker and schedules a five-minute TimerTask. handleMessage() maps codes -1 to 4 onto
 * TipDialog and UserAuthDialog, and code 0 re-issues the query up to a fixed attempt limit.
 * dismissAll() stops the tracker's timer and closes every open ManagedDialog.
 */
package com.bririrex.sdk.antiaddiction;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bririrex.game.GameApi;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.view.ManagedDialog;
import com.bririrex.game.view.TipDialog;
import com.bririrex.game.view.UserAuthDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷查询工具
 */
public class PlayLimitHandler extends Handler {


    /**
     * Owner of every dialog shown by handleMessage; it is set by start(), so start() must run
     * before any message is handled.
     */
    private Activity activity;
    /**
     * Number of queries made since the last start(); handleMessage reads it to decide between
     * retrying and giving up.
     */
    private int retryCount;

    private String userId;
    /**
     * Copied from the latest successful response; handleMessage passes flag to each UserAuthDialog
     * and uses force to pick code 4's fourth constructor argument.
     */
    private boolean force;
    private int flag;

    //单例模式
    private PlayLimitHandler() {

        // Bound to the main looper so dialogs are built on the UI thread even when messages come
        // from the tracker's java.util.Timer background thread.
        super(Looper.getMainLooper());
    }

    private static PlayLimitHandler instance;

    public static PlayLimitHandler getInstance() {

        // Creates the single instance on first use, rechecking inside the lock so that two threads
        // passing the outer check don't both construct one.
        if (instance == null) {
            synchronized (PlayLimitHandler.class) {
                if (instance == null) {
                    instance = new PlayLimitHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ActivityManager to kill this package's background processes, then calls System.exit(0)
     * whether that call succeeded, was skipped or threw.
     */
    public static void exitApp(Context context) {

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                String packageName = context.getPackageName();
                am.killBackgroundProcesses(packageName);
            } else {
                System.exit(0);
            }
        } catch (Exception e) {

        }

        System.exit(0);
    }

    public final void start(Activity activity, String userId) {

        // Resets the attempt count so that each start() gets a fresh set of retries.
        retryCount = 0;
        this.activity = activity;
        this.userId = userId;
        requestLogin(userId);
    }

    private void requestLogin(final String userId) {

        // Incremented before each query: the first failure sees 1 and retries, the second sees 2
        // and retries, the third sees 3 and posts -1, so at most three queries are made.
        retryCount += 1;
        GameApi.getInstance().queryAntiAddictionState(userId, new SGCommonResult() {
            @Override
            public void onComplete(SGResult result, Bundle data) {

                // A failed result or a missing bundle posts code 0, which handleMessage treats as
                // retryable.
                if (result.isOK() && data != null) {

                    //监控开关
                    boolean maintenance = data.getBoolean("isOpen", false);     //是否开启
                    //节假日
                    boolean holiday = data.getBoolean("isVacation", false);
                    //实名状态
                    int status = data.getInt("state", 0);
                    //提示标志
                    flag = data.getInt("flag", 1);
                    force = data.getBoolean("isForce", false);

                    // When the switch is off, nothing is posted and the code falls through to
                    // dismissAll().
                    if (maintenance) {

                        if (force) {

                            // With force set and a status of 4 or more, no timer runs; the only
                            // possible prompt is code 4 when flag is 2.
                            if (status >= 4) {

                                if (flag == 2) {
                                    sendEmptyMessage(4);
                                }
                            } else {

                                // Status 1 to 3 with flag 2 prompts via code 4; every other case
                                // here starts timing, with status 0 or below taking the trial
                                // path.
                                if (status > 0 && flag == 2) {
                                    sendEmptyMessage(4);
                                } else {

                                    // The activity is used only if the tracker doesn't exist yet;
                                    // the handler and user are re-set on every query so later
                                    // ticks post to this handler.
                                    final PlayTimeTracker tracker = PlayTimeTracker.getInstance(activity);
                                    tracker.handler = PlayLimitHandler.this;
                                    tracker.userId = PlayLimitHandler.this.userId;
                                    tracker.vacation = holiday;
                                    tracker.state = status;
                                    // Cancels any earlier task so two periodic tasks never add
                                    // time together, and recreates the Timer if dismissAll()
                                    // cancelled and cleared it.
                                    if (tracker.task != null) tracker.task.cancel();
                                    if (tracker.timer == null) tracker.timer = new Timer();

                                    if (status > 0) {

                                        //累计时长为0
                                        long playTime = 0;
                                        //判断是否在指定时间区间
                                        Calendar calendar = Calendar.getInstance();
                                        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);       //小时
                                        // From 22:00 through 07:59 the night message is shown as
                                        // code 1 and no task is scheduled.
                                        if (hourOfDay >= 22 || hourOfDay < 8) {

                                            tracker.stopWithMessage(tracker.messages[4]);
                                        } else {

                                            String key = tracker.getDailyKey();
                                            // 当天记录不存在时清空旧记录
                                            Map<String, ?> all = tracker.prefs.getAll();
                                            // If the preferences hold entries but none under
                                            // today's key, clear() wipes the whole file, including
                                            // every user's trial totals, and stores 0 for today.
                                            // An empty file takes the else branch and reads 0.
                                            if (all != null && all.size() > 0 && !all.containsKey(key)) {

                                                SharedPreferences.Editor editor = tracker.prefs.edit();
                                                editor.clear();
                                                editor.putLong(key, playTime);
                                                editor.apply();
                                            } else {

                                                playTime = tracker.prefs.getLong(key, 0L);
                                            }
                                            tracker.playTime = playTime;




                                            // 判断累计时间
                                            boolean pass = true;
                                            // The limit is 10,800,000 ms (3 h) on holidays and
                                            // 5,400,000 ms (1.5 h) otherwise. A total already at
                                            // the limit shows the message and leaves pass false,
                                            // so no task is scheduled.
                                            if (holiday) {
                                                if (tracker.playTime >= 3L * 3600L * 1000L) {
                                                    pass = false;
                                                    // 超过三个小时
                                                    tracker.stopWithMessage(tracker.messages[3]);
                                                }
                                            } else {

                                                if (tracker.playTime >= 1.5 * 3600L * 1000L) {
                                                    pass = false;

                                                    tracker.stopWithMessage(tracker.messages[2]);
                                                }
                                            }

                                            if (pass) {
                                                // Each tick rechecks the night window, credits five
                                                // minutes, compares against the limit and saves
                                                // today's total.
                                                tracker.task = new TimerTask() {
                                                    @Override
                                                    public void run() {

                                                        String message;
                                                        //判断是否在指定时间区间
                                                        Calendar calendar = Calendar.getInstance();
                                                        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);       //小时
                                                        if (hourOfDay >= 22 || hourOfDay < 8) {

                                                            message = tracker.messages[4];
                                                            tracker.stopWithMessage(message);
                                                        } else {

                                                            String key = tracker.getDailyKey();

                                                            SharedPreferences.Editor editor = tracker.prefs.edit();

                                                            // 当天记录不存在时重新计时
                                                            Map<String, ?> all = tracker.prefs.getAll();
                                                            // A missing today key with other entries present
                                                            // means the date has rolled over. Keys starting with
                                                            // userId are removed from the map getAll returned,
                                                            // playTime restarts at 0, and only today's key is
                                                            // written below.
                                                            if (all != null && all.size() > 0 && !all.containsKey(key)) {

                                                                List<String> oldKeys = new ArrayList<>();
                                                                for (String name : all.keySet()) {
                                                                    if (name.startsWith(tracker.userId)) {
                                                                        oldKeys.add(name);
                                                                    }
                                                                }
                                                                if (oldKeys.size() > 0) {
                                                                    for (String name : oldKeys) {
                                                                        all.remove(name);
                                                                    }
                                                                }
                                                                tracker.playTime = 0;
                                                            } else {

                                                                // Adds one tick of 300,000 ms. For example, a stored
                                                                // 5,100,000 becomes 5,400,000 and hits the weekday
                                                                // limit on this tick.
                                                                tracker.playTime += 300000L;
                                                            }

                                                            // Over the limit, stopWithMessage() posts code 1 and
                                                            // cancels this task, but the total is still saved
                                                            // below.
                                                            if (tracker.vacation) {
                                                                if (tracker.playTime >= 3L * 3600L * 1000L) {
                                                                    // 超过三个小时
                                                                    message = tracker.messages[3];
                                                                    tracker.stopWithMessage(message);
                                                                }
                                                            } else {

                                                                if (tracker.playTime >= 1.5 * 3600L * 1000L) {
                                                                    // 超过一个半小时
                                                                    message = tracker.messages[2];

                                                                    tracker.stopWithMessage(message);
                                                                }
                                                            }

                                                            editor.putLong(key, tracker.playTime);
                                                            editor.apply();
                                                        }
                                                    }
                                                };
                                                // The first credit comes five minutes after
                                                // scheduling, so a session shorter than one period
                                                // adds nothing.
                                                tracker.timer.schedule(tracker.task, 300000L, 300000L);
                                            }

                                        }

                                    } else {

                                        // Trial time is kept under a per-user key with no date, so
                                        // it accumulates across days until the one-hour cap.
                                        tracker.playTime = tracker.prefs.getLong(tracker.userId + "_trialPlayTime", 0L);
                                        // 3,600,000 ms is one hour; reaching it posts code 2, a
                                        // UserAuthDialog carrying messages[1], and no task is
                                        // scheduled.
                                        if (tracker.playTime >= 60L * 60L * 1000L) {
                                            // 超过一个小时
                                            tracker.sendMessage(2, tracker.messages[1]);
                                        } else {

                                            // Code 3 shows the verification prompt with the trial
                                            // notice while counting continues in the background.
                                            tracker.sendMessage(3, tracker.messages[0]);

                                            tracker.task = new TimerTask() {
                                                @Override
                                                public void run() {

                                                    tracker.playTime += 300000L;

                                                    // Starting from 0, the twelfth tick (12 × 300,000 =
                                                    // 3,600,000) posts code 2.
                                                    if (tracker.playTime >= 60L * 60L * 1000L) {
                                                        // 超过一个小时
                                                        tracker.sendMessage(2, tracker.messages[1]);

                                                        // Cancelled directly rather than through
                                                        // stopWithMessage(), which would post code 1 and
                                                        // show a TipDialog instead of UserAuthDialog.
                                                        if (tracker.task != null) {
                                                            tracker.task.cancel();
                                                        }
                                                    }

                                                    SharedPreferences.Editor editor = tracker.prefs.edit();
                                                    editor.putLong(tracker.userId + "_trialPlayTime", tracker.playTime);
                                                    editor.apply();
                                                }
                                            };

                                            tracker.timer.schedule(tracker.task, 300000L, 300000L);
                                        }


                                    }
                                    // 计时已启动，不关闭计时器与弹窗
                                    return;
                                }
                            }
                        } else {

                            //通过flag判断是否需要提示
                            if (status == 0 && flag > 0) {

                                // Without force, status 0 with a nonzero flag asks for identity
                                // details via code 3 with this fixed text.
                                Message message = Message.obtain();
                                message.obj = "请填写真实姓名及有效身份证号码，身份信息提交后不可修改。若有意填写非本人身份信息，一经发现将对账号进行封禁处理";
                                message.what = 3;
                                sendMessage(message);
                            } else if (flag == 2) {

                                // Any other unforced case with flag 2 prompts through code 4
                                // without a message.
                                sendEmptyMessage(4);
                            }
                        }
                    }
                    // Every branch except the timing one ends here, stopping the tracker and
                    // closing open dialogs. Messages posted above are queued to the main looper,
                    // so on a main-thread callback the new dialog appears after this dismissal.
                    dismissAll();
                } else {

                    sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Static so it can be called without this handler; it is harmless when no tracker exists.
     */
    public static void dismissAll() {

        if (PlayTimeTracker.instance != null) {

            PlayTimeTracker tracker = PlayTimeTracker.instance;

            // The Timer is cleared as well as cancelled because a cancelled java.util.Timer can't
            // schedule again; the setup path creates a new one when this field is null.
            if (tracker.task != null) {
                tracker.task.cancel();
                tracker.task = null;
            }

            if (tracker.timer != null) {

                tracker.timer.cancel();
                tracker.timer = null;
            }
        }

        if (ManagedDialog.getOpenDialogs().size() > 0) {

            // A copy: dismiss() removes the dialog from the list being walked.
            for (ManagedDialog dialog : new ArrayList<>(ManagedDialog.getOpenDialogs())) {

                if (dialog != null && dialog.isShowing()) {

                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // Code -1 is final network failure, 0 is a retryable failure, 1 is a plain tip, 2 is a
        // time-limit dialog, and 3 and 4 are verification prompts.
        switch (msg.what) {

            case -1://网络与服务器错误
                new TipDialog(activity, "网络异常：进入游戏失败，请重新进入游戏").show();
                break;
            case 0://网络异常
                // Fewer than three attempts re-queries with the same user; otherwise the failure
                // becomes code -1.
                if (retryCount < 3) {

                    requestLogin(userId);
                } else {

                    sendEmptyMessage(-1);
                }
                break;
            case 1://防沉迷提示
                new TipDialog(activity, String.valueOf(msg.obj)).show();
                break;
            case 2://时间限制
                // Code 2 replaces any visible UserAuthDialog so that the time-limit text always
                // appears, even over a verification prompt.
                if (UserAuthDialog.getInstance2() != null && UserAuthDialog.getInstance2().isShowing()) {
                    UserAuthDialog.getInstance2().dismiss();
                }

                UserAuthDialog dialog = new UserAuthDialog(activity, userId, flag);

                dialog.message = String.valueOf(msg.obj);
                dialog.show();
                break;

            case 3://实名认证
                // Codes 3 and 4 skip showing a dialog if a UserAuthDialog is already visible,
                // which avoids stacked duplicates.
                if (UserAuthDialog.getInstance2() == null || !UserAuthDialog.getInstance2().isShowing()) {

                    UserAuthDialog authDialog = new UserAuthDialog(activity, userId, flag, true);
                    authDialog.message = String.valueOf(msg.obj);
                    authDialog.show();
                }
                break;
            case 4://实名认证
                if (UserAuthDialog.getInstance2() == null || !UserAuthDialog.getInstance2().isShowing()) {

                    // Code 3 always passes true as the fourth argument; here it is the inverse of
                    // the last response's force value.
                    UserAuthDialog authDialog = new UserAuthDialog(activity, userId, flag, !force);
                    authDialog.show();
                }
                break;
        }
    }
}
