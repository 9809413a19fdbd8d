/*
 * Holds the shared play-time state that PlayLimitHandler configures and its TimerTasks update.
 * That state covers the user, status, holiday flag, running total in milliseconds, current Timer
 * and task, and the handler for messages. Totals persist in private user_auth_info preferences
 * under a per-day key or a per-user trial key. stopWithMessage() posts code 1 and also cancels the
 * task.
 */
package com.bririrex.sdk.antiaddiction;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PlayTimeTracker {

    private Context context;
    SharedPreferences prefs;
    String userId;
    /**
     * Indices 0 and 1 are the trial prompt and trial end, 2 and 3 the weekday and holiday limits,
     * and 4 the night ban.
     */
    String[] messages = new String[]{
            "请完善实名制（未实名玩家可试玩一小时）",
            "试玩结束，累计在线时长已超过1小时，请完善实名制",
            "由于您未满18周岁，已被纳入防沉迷系统，每日累计不得超过1.5小时",
            "由于您未满18周岁，已被纳入防沉迷系统，法定节假日（不包含双休日）每日累计不得超过3小时",
            "由于您未满18周岁，已被纳入防沉迷系统，禁止在晚上22点到早上8点期间登录游戏"
    };
    int state;
    boolean vacation;

    long playTime;
    TimerTask task;
    Timer timer;
    Handler handler;

    public static PlayTimeTracker instance;

    /**
     * Only the first caller's context is kept, since getInstance() ignores later contexts.
     */
    private PlayTimeTracker(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("user_auth_info", Context.MODE_PRIVATE);
        timer = new Timer();
    }

    public static PlayTimeTracker getInstance(Context context) {

        if (instance == null) {
            synchronized (PlayTimeTracker.class) {
                if (instance == null) {
                    instance = new PlayTimeTracker(context);
                }
            }
        }
        return instance;
    }

    /**
     * Builds userId, "_", year, month and day; Calendar.MONTH is zero-based, hence the +1, and
     * fields are not zero-padded.
     */
    final String getDailyKey() {

        Calendar calendar = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append(userId).append("_");
        sb.append(calendar.get(Calendar.YEAR)).append("-");                //年
        sb.append((calendar.get(Calendar.MONTH) + 1)).append("-");        //月
        sb.append(calendar.get(Calendar.DAY_OF_MONTH));    //日
        return sb.toString();
    }

    final void sendMessage(int what, String message) {

        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = message;
        // handler must be set first; PlayLimitHandler assigns it before scheduling any task.
        handler.sendMessage(msg);
    }

    final void stopWithMessage(String message) {

        Message m = Message.obtain();
        m.what = 1;
        m.obj = message;
        handler.sendMessage(m);
        if (task != null) task.cancel();
    }
}
