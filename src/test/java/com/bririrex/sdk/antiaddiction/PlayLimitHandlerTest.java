/*
 * Drives PlayLimitHandler through the anti-addiction rules under Robolectric, with StubServer
 * answering the state queries. setUp resets the shared singletons and open dialogs that would
 * otherwise carry over between tests. It also sets the system properties that shape the server's
 * answers; tearDown clears them and restores the time zone. Each scenario seeds the preferences so
 * that one run of the tracker's task, standing for one tick, crosses a limit. It then waits for
 * the dialog the handler shows on the main thread.
 */
package com.bririrex.sdk.antiaddiction;

import static com.bririrex.TestSupport.await;
import static com.bririrex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGResourceUtil;
import com.bririrex.game.view.ManagedDialog;
import com.bririrex.game.view.TipDialog;
import com.bririrex.game.view.UserAuthDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

import stubs.server.StubServer;

/** The anti-addiction rules, with the server stand-in answering the state queries. */
@RunWith(RobolectricTestRunner.class)
public class PlayLimitHandlerTest {
    private static final long MIN = 60000L;
    private final TimeZone zone = TimeZone.getDefault();
    private Activity activity;
    private SharedPreferences prefs;
    /**
     * The nano-time suffix gives each test instance its own user id, so the per-user preference
     * keys built from it start empty.
     */
    private final String uid = "m" + System.nanoTime();

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        SGVar.clear();
        SGVar.productId = "YOUR_PRODUCT_ID";
        SGVar.channel = "gardatro";
        // Cleared so that start builds a new tracker. The later awaits read the instance taken
        // after the first start, so the later starts in a test must keep updating that same
        // object.
        PlayTimeTracker.instance = null;
        ReflectionHelpers.setStaticField(UserAuthDialog.class, "instance2", null);
        ManagedDialog.getOpenDialogs().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("user_auth_info", 0);
        System.setProperty("server.anti.isOpen", "true");
        System.setProperty("server.anti.isForce", "true");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        for (String key : new String[] {"anti.isOpen", "anti.isForce", "anti.isVacation", "fail./api/antiAddiction/state" }) {
            System.clearProperty("server." + key);
        }
    }

    /** The clock reads the given hour. */
    private static void hour(int h) {
        // Shifts the default zone so the local hour reads h. The offset is h minus the UTC hour,
        // folded into -12..11. For UTC hour 3 and h = 23: (23 - 3 + 12) mod 24 = 8, and 8 - 12
        // gives UTC-4, so 3 - 4 wraps round to 23.
        int utc = java.time.LocalTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(Math.floorMod(h - utc + 12, 24) - 12)));
    }

    private static TipDialog awaitTip(String message) throws Exception {
        // Requires the latest dialog to be a showing TipDialog whose tv_msg text equals the
        // message, so an older tip still on screen does not satisfy it.
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog(), "tv_msg")));
        return (TipDialog) ShadowDialog.getLatestDialog();
    }

    private static UserAuthDialog awaitAuth(UserAuthDialog not) throws Exception {
        // Passing the previous prompt waits for a different, newly shown instance; null accepts
        // any showing one.
        await(() -> UserAuthDialog.getInstance2() != null && UserAuthDialog.getInstance2() != not && UserAuthDialog.getInstance2().isShowing());
        return UserAuthDialog.getInstance2();
    }

    private void start() {
        PlayLimitHandler.getInstance().start(activity, uid);
    }

    @Test
    public void trialHourThenAVerifiedMinorIsHeldToTheDailyLimits() throws Exception {
        hour(12);
        // Seeded at 55 minutes, so the single run of the task below brings the trial to the 60
        // minutes asserted after it.
        prefs.edit().putLong(uid + "_trialPlayTime", 55 * MIN).commit();
        start();
        UserAuthDialog prompt = awaitAuth(null);
        PlayTimeTracker tracker = PlayTimeTracker.instance;
        assertEquals(tracker.messages[0], prompt.message);
        // the twelfth tick of 5 minutes ends the trial hour
        tracker.task.run();
        UserAuthDialog over = awaitAuth(prompt);
        assertFalse(prompt.isShowing());
        assertEquals(tracker.messages[1], over.message);
        assertEquals(60 * MIN, prefs.getLong(uid + "_trialPlayTime", 0));

        // verified as 17: a new day's count starts at 0
        ((TextView) over.findViewById(SGResourceUtil.getId(activity, "et_user"))).setText("张三");
        ((TextView) over.findViewById(SGResourceUtil.getId(activity, "et_id")))
                .setText("110101" + LocalDate.now().minusYears(17).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        over.findViewById(SGResourceUtil.getId(activity, "ly_btn_sure")).performClick();
        // The await ends once the day key exists. The asserts then expect state 3, a zero count,
        // and no trial entry left.
        String day = tracker.getDailyKey();
        await(() -> prefs.contains(day));
        assertEquals(3, tracker.state);
        assertEquals(0, prefs.getLong(day, -1));
        assertFalse(prefs.contains(uid + "_trialPlayTime"));

        // 1.5 hours a day: reached by a tick
        prefs.edit().putLong(day, 85 * MIN).commit();
        start();
        await(() -> tracker.playTime == 85 * MIN);
        tracker.task.run();
        TipDialog daily = awaitTip(tracker.messages[2]);
        assertEquals(90 * MIN, prefs.getLong(day, 0));

        // on a holiday 3 hours
        System.setProperty("server.anti.isVacation", "true");
        prefs.edit().putLong(day, 120 * MIN).commit();
        start();
        // The await confirms that start has re-read both the vacation flag and the seeded count
        // before the tick. Since 120 plus 5 stays under 180, idling the main looper must leave the
        // daily tip as the latest dialog.
        await(() -> tracker.vacation && tracker.playTime == 120 * MIN);
        tracker.task.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(daily, ShadowDialog.getLatestDialog());
        prefs.edit().putLong(day, 180 * MIN).commit();
        // At 180 minutes, start alone shows the holiday tip, with no tick needed.
        start();
        awaitTip(tracker.messages[3]);

        // no play from 22:00 to 08:00
        hour(23);
        // Hour 23 falls inside the closed hours, so start shows the night tip at once.
        start();
        TipDialog night = awaitTip(tracker.messages[4]);
        // logging out closes every dialog
        PlayLimitHandler.dismissAll();
        assertFalse(night.isShowing());
        assertFalse(daily.isShowing());
    }

    @Test
    public void failedQueriesAreTriedThreeTimesThenTheNetworkTipShows() throws Exception {
        // Makes the state query path answer 500; the key is among those tearDown clears. The
        // handler's private retryCount is read by reflection once the tip shows.
        System.setProperty("server.fail./api/antiAddiction/state", "500");
        start();
        awaitTip("网络异常：进入游戏失败，请重新进入游戏");
        assertEquals(3, (int) ReflectionHelpers.getField(PlayLimitHandler.getInstance(), "retryCount"));
    }
}
