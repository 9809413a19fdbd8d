/*
 * Runs MainActivity under Robolectric as the Unity game would, calling its entry methods. It
 * checks the lines printed under the Unity tag and the messages U3DInterface records. With no
 * channel file the GardaTro channel is used. channel() writes a zip holding
 * META-INF/<productId>.properties as the app's sourceDir, which switches the SDK to a QuickSDK
 * channel. freshSdk clears static singletons and recorders, and waitFor pumps the main looper,
 * where results posted by the SDKs run.
 */
package com.dorviza.gardatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.bririrex.game.LySplashActivity;
import com.bririrex.game.SGGameProxy;
import com.bririrex.game.gardatro.GardaTroPayment;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;
import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.weight.FloatView;
import com.zhwq.jyjh.U3DInterface;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.StubServer;

/** The Unity game's calls on MainActivity, with the GardaTro channel (the asset) or a QuickSDK one. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String ROLE = "{\"zoneId\":\"1\",\"zoneName\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"n1\","
            + "\"roleLevel\":\"1\",\"roleCTime\":\"1700000000\"}";
    final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** The channel packer's file, read as the app's sourceDir. */
    void channel(String productId, String properties) throws Exception {
        // Each call writes a new temp file; deleteOnExit removes it only when the JVM ends.
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/" + productId + ".properties"));
            zip.write(properties.getBytes(StandardCharsets.UTF_8));
        }
        // The SDK reads the channel file from the app's sourceDir, so this must be set before
        // start builds the activity.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
                apk.getPath();
    }

    @Before
    public void freshSdk() {
        // Without these resets the singletons would keep the previous test's init and callbacks.
        ReflectionHelpers.setStaticField(SGGameProxy.class, "uniqueInstance", null);
        ReflectionHelpers.setStaticField(GardaTroGameSDK.class, "instance", null);
        GardaTroPayment.payCallback = null;
        U3DInterface.received.clear();
    }

    MainActivity start(String initResult) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the init message before putUid, so callers always get an activity whose init
        // has answered.
        waitFor(initResult, () -> printed(initResult));
        a.putUid("a_1001_b");
        return a;
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 150 rounds, each advancing the main looper's clock by 100 ms and then sleeping 20
        // ms of real time so background threads can progress. That gives about 15 s of looper time
        // before the failure.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("no " + what);
    }

    static boolean printed(String message) {
        // Matches by prefix, so a message with details appended still counts.
        return ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    static boolean heard(String line) {
        return U3DInterface.received.stream().anyMatch(l -> l.startsWith(line));
    }

    static FloatView floatView() {
        // Scans the process's window views, where showFloat adds the FloatView through the window
        // manager.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FloatView) return (FloatView) v;
        }
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        // Both times and the meta state are 0; only the action and the position are varied.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static void confirmExit(MainActivity a) throws Exception {
        // Exit goes through a confirmation dialog, and pressing its positive button must lead to
        // the activity finishing.
        a.Exit();
        waitFor("exit dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("finish", a::isFinishing);
    }

    @Test
    public void loginAndLogoutReachTheSdkAndTheGameHearsBack() throws Exception {
        MainActivity a = start("初始化成功");
        a.Login();
        waitFor("ON_LOGIN", () -> heard("SendMessage ON_LOGIN data={"));
        // This second login goes straight to the proxy rather than through MainActivity, so the
        // game hears it as a user change.
        SGGameProxy.instance().login(a, null); // a login the game did not ask for
        waitFor("ON_CHANGE_USER", () -> heard("SendMessage ON_CHANGE_USER data={"));
        a.LoginOut();
        waitFor("ON_LOGOUT", () -> heard("SendMessage ON_LOGOUT"));
    }

    @Test
    public void roleAndPayReachTheSdkAndPayStaysUnpaid() throws Exception {
        MainActivity a = start("初始化成功");
        a.CreateRole(ROLE);
        waitFor("role created", () -> printed("角色创角成功"));
        a.UpdateLevel(2);
        waitFor("role upgraded", () -> printed("角色升级成功"));
        // The GardaTro stub answers every pay with -4. So after the callback is set and a second
        // of idling, no success line may appear.
        a.Pay("6 gem 1001");
        waitFor("GardaTro pay", () -> GardaTroPayment.payCallback != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(printed("支付成功"));
    }

    @Test
    public void floatMenuShownByPlayerInfoMovesTapsHidesAndGoesOnExit() throws Exception {
        MainActivity a = start("初始化成功");
        a.UpdatePlayerInfo(ROLE);
        waitFor("float menu", () -> floatView() != null);
        FloatView f = floatView();
        int toasts = shadowOf(app).getShownToasts().size();
        touch(f, MotionEvent.ACTION_DOWN, 10, 10);
        // The 100-pixel x offset of this move reaches windowParams, which the stub shares with
        // FloatView.
        touch(f, MotionEvent.ACTION_MOVE, 110, 210);
        assertEquals(100, GardaTroGameSDK.windowParams.x);
        touch(f, MotionEvent.ACTION_UP, 110, 210);
        assertEquals("released at the left edge", 0, GardaTroGameSDK.windowParams.x);
        assertEquals("a drag is no tap", toasts, shadowOf(app).getShownToasts().size());
        touch(f, MotionEvent.ACTION_DOWN, 5, 50);
        // A shift of 3 by 2 counts as a tap, so the click listener's toast appears.
        touch(f, MotionEvent.ACTION_UP, 8, 52);
        assertEquals("用户中心", ShadowToast.getTextOfLatestToast());

        Thread.sleep(3100); // FloatView's own timer
        shadowOf(Looper.getMainLooper()).idle();
        // After the timer, the icon must be the hide drawable, compared by the resource id it was
        // created from.
        int hidden = app.getResources().getIdentifier("ly_user_center_hide", "drawable", app.getPackageName());
        assertEquals(hidden, shadowOf(f.getDrawable()).getCreatedFromResId());

        confirmExit(a);
        // Finishing the activity must remove the float view from the window manager.
        assertNull(floatView());
    }

    @Test
    public void quickSdkChannelLogsInPaysUnpaidAndExitsThroughItsDialog() throws Exception {
        // channel=baoyu, together with productCode and productKey, selects a QuickSDK channel for
        // this product id.
        channel("YOUR_PRODUCT_ID", "channel=baoyu\nproductCode=c1\nproductKey=k1\n");
        MainActivity a = start("初始化成功");
        a.Login();
        waitFor("ON_LOGIN", () -> heard("SendMessage ON_LOGIN data={"));
        a.UpdatePlayerInfo(ROLE);
        List<SGResult> paid = new ArrayList<>();
        // paid collects whatever results the callback receives, and the first one must not be OK.
        SGGameProxy.instance().payFixed(a, "gem", "1001", 600, 1, "gem|1001", paid::add);
        waitFor("pay result", () -> !paid.isEmpty());
        assertFalse(paid.get(0).isOK());
        confirmExit(a);
        // On this channel, exit goes through the SDK's own dialog, whose path prints this line.
        assertTrue(printed("sdk 有退出"));
    }

    @Test
    public void quickSdkChannelWithoutProductKeyFailsInit() throws Exception {
        channel("YOUR_PRODUCT_ID", "channel=baoyu\nproductCode=c1\n");
        // Without productKey, init prints the "初始化返回" line instead of the success line.
        start("初始化返回");
        assertFalse(printed("初始化成功"));
    }

    @Test
    public void quickSdkProductFhjqOpensItsSplash() throws Exception {
        // The product id fhjq, in both the channel file and the config, makes onCreate start
        // LySplashActivity, read back as the next started activity.
        channel("fhjq", "channel=baoyu\nproductCode=c1\nproductKey=k1\n");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SGGameConfig config = new SGGameConfig();
        config.setProductId("fhjq");
        SGGameProxy.instance().initWithConfig(host, config, null);
        SGGameProxy.instance().onCreate(host);
        assertEquals(LySplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
