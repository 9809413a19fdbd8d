/*
 * Tests run the SDK's server-backed jobs (forced update, notice and ad dialogs, real-name auth
 * with an SMS code, the play check, and the uid/pid record) against StubServer. The server's
 * answers are steered by "server."-prefixed system properties set through set(), which records
 * each key so that clearSettings removes it after the test. setUp clears the proxy singleton,
 * SGVar and FileProvider's static root cache, and builds a new activity. init() then configures
 * the proxy, records login and logout codes into heard, calls onCreate and requires a successful
 * init. Tests set their properties before calling init, then wait on dialogs, toasts, started
 * activities or reflected fields, idling the main looper by hand after clicks and broadcasts.
 */
package com.bririrex.game;

import static com.bririrex.TestSupport.await;
import static com.bririrex.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGResourceUtil;
import com.bririrex.game.view.UserAuthDialog;
import com.bririrex.sdk.antiaddiction.PlayTimeTracker;
import com.bririrex.sdk.utils.SGUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServer;

/** The jobs that rest on the SDK's servers (answered by the server stand-in and its settings). */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Full property keys set during the current test; clearSettings removes each one so no setting
     * leaks into the next test.
     */
    private final List<String> settings = new ArrayList<>();
    /**
     * Copy-on-write lets the listener callbacks add entries while the await lambdas read the list.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;
    private SGGameProxy proxy;
    private SGResult initResult;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(SGGameProxy.class, "uniqueInstance", null);
        SGVar.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the roots it found in a static cache: each test has its own folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @After
    public void clearSettings() {
        settings.forEach(System::clearProperty);
    }

    /**
     * Adds the "server." prefix, so set("version.newest", "1.0.1") sets server.version.newest and
     * records that key for cleanup.
     */
    private void set(String key, String value) {
        settings.add("server." + key);
        System.setProperty("server." + key, value);
    }

    /**
     * Compares only the latest toast, so a different toast shown afterwards hides an earlier
     * match.
     */
    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The game's start: init with the default channel, then the main activity's onCreate. */
    private void init() {
        SGGameConfig config = new SGGameConfig();
        config.setLocation("cn");
        config.setProductId("YOUR_PRODUCT_ID");
        config.setSignKey("YOUR_SIGN_KEY");
        proxy = SGGameProxy.instance();
        proxy.initWithConfig(activity, config, new SGCommonResult() {
            @Override
            public void onComplete(SGResult result, Bundle bundle) {
                initResult = result;
            }
        });
        proxy.setUserListener(activity, new SGUserListenerInf() {
            @Override
            public void onLogin(SGResult result) {
                heard.add("login " + result.getCode());
            }

            @Override
            public void onLogout(SGResult result) {
                heard.add("logout " + result.getCode());
            }
        });
        proxy.onCreate(activity);
        await(() -> initResult != null);
        // Fails the test at once if init answered with an error, before any job is exercised.
        assertTrue(initResult.isOK());
    }

    /**
     * peek waits without consuming; get then removes the intent, so a later getNextStartedActivity
     * sees only what came after it.
     */
    private Intent awaitStarted() {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Requires an APK view intent served through the provider authority, whose path ends in the
     * given file and which grants read access; for example "bririrex/b.apk" also checks the
     * subfolder.
     */
    private static void assertInstalls(Intent install, String file) {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.bririrex.bririrex.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("/" + file));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void forcedUpdateDownloadsWithProgressThenInstalls() {
        set("version.newest", "1.0.1");
        init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(update).getTitle().toString());
        // The click idles the looper, so the progress dialog is already the latest dialog on the
        // next line.
        click(update, DialogInterface.BUTTON_POSITIVE);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertInstalls(awaitStarted(), "game-update.apk");
        // After the install intent, the progress must be full and the dialog dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void forcedUpdateInstallsAFileSentWithoutLength() {
        set("version.newest", "1.0.1");
        set("download.chunked", "true");
        init();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertInstalls(awaitStarted(), "game-update.apk");
    }

    @Test
    public void noticeDialogDownloadsItsFile() {
        set("publish", "notice");
        init();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("公告", text(notice, "ly_tv_title"));
        assertEquals("新版本已发布，点击下载", text(notice, "ly_tv_message"));
        assertEquals("下载", text(notice, "ly_btn_sure"));
        press(notice, "ly_btn_sure");
        // not on Wi-Fi: asked first
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到当前未处于wifi环境，是否继续下载？", shadowOf(ask).getMessage().toString());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertInstalls(awaitStarted(), "notice-game.apk");
    }

    @Test
    public void adDialogShowsItsImageAndDownloadsThroughDownloadManager() {
        set("publish", "ad");
        set("ad.downloadUrl", "http://game.prod.example/download/a.apk, http://game.prod.example/download/b.apk");
        init();
        proxy.onResume(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog ad = ShadowDialog.getLatestDialog();
        ImageView image = ad.findViewById(SGResourceUtil.getId(activity, "ly_user_center_extension"));
        await(() -> image.getDrawable() != null);
        // The storage permission is granted before the click, so the download path is taken
        // instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        image.performClick();
        assertFalse(ad.isShowing());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        assertEquals("http://game.prod.example/download/b.apk", shadowOf(shadowOf(dm).getRequest(1)).getUri().toString());
        // Request 0 is marked failed and request 1 successful, and each completion is broadcast;
        // only request 1 may lead to an install.
        for (long id = 0; id < 2; id++) {
            shadowOf(shadowOf(dm).getRequest(id)).setStatus(id == 0 ? DownloadManager.STATUS_FAILED : DownloadManager.STATUS_SUCCESSFUL);
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        // Runs the completion receivers queued by the two broadcasts.
        shadowOf(Looper.getMainLooper()).idle();
        assertInstalls(awaitStarted(), "bririrex/b.apk");
        // After b.apk's install intent is consumed, nothing else may follow, which shows the
        // failed download started no install.
        assertNull("not the failed download", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adImageThatCannotBeFetchedHidesTheSpinnerAndIsNotKept() {
        set("publish", "ad");
        set("ad.imageUrl", "http://game.prod.example/missing/banner.png");
        init();
        proxy.onResume(activity);
        await(() -> ShadowDialog.getLatestDialog() != null);
        View spinner = ShadowDialog.getLatestDialog().findViewById(SGResourceUtil.getId(activity, "progressBar"));
        await(() -> spinner.getVisibility() == View.GONE);
        // The failed image leaves no banner file behind in the external files folder.
        assertFalse(new File(activity.getExternalFilesDir(null), "bririrex/banner.png").exists());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, String id, String text) {
        ((TextView) dialog.findViewById(SGResourceUtil.getId(dialog.getContext(), id))).setText(text);
    }

    private static void press(Dialog dialog, String id) {
        dialog.findViewById(SGResourceUtil.getId(dialog.getContext(), id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 18-digit id card number of someone born the given years ago today. */
    private static String idCard(int years) {
        // BASIC_ISO_DATE gives yyyyMMdd, so the 6-digit prefix, the 8-digit birth date and the
        // 4-digit suffix make 18 digits.
        return "110101" + LocalDate.now().minusYears(years).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    /** checkUserAuth for a new uid: the auth dialog asking for identity and phone (flag 3). */
    private UserAuthDialog authDialog(String uid) {
        set("anti.flag", "3");
        init();
        proxy.uid = uid;
        proxy.checkUserAuth(activity, result -> heard.add("auth " + result.getCode() + " " + result.getMsg()));
        // Waits on the static instance getter until the auth dialog is both created and showing.
        await(() -> UserAuthDialog.getInstance2() != null && UserAuthDialog.getInstance2().isShowing());
        return UserAuthDialog.getInstance2();
    }

    /**
     * The stub puts the code it sends in "stubs.sms.<phone>"; clearing that property first makes
     * the await see only this send's code.
     */
    private static String sendCode(UserAuthDialog dialog, String phone) {
        System.clearProperty("stubs.sms." + phone);
        type(dialog, "et_phone", phone);
        press(dialog, "tv_send");
        await(() -> System.getProperty("stubs.sms." + phone) != null);
        return System.getProperty("stubs.sms." + phone);
    }

    @Test
    public void userAuthSendsCodeVerifiesThenStartsPlayLimits() {
        String uid = "minor" + System.nanoTime();
        UserAuthDialog dialog = authDialog(uid);
        // A number starting 108 fails the format check, and the toast is read without waiting.
        type(dialog, "et_phone", "10812345678");
        press(dialog, "tv_send");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        String code = sendCode(dialog, "13812345678");
        awaitToast("发送成功");
        press(dialog, "ly_btn_sure");
        assertEquals("身份证号、姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "et_user", "张三");
        type(dialog, "et_id", "1101011234");
        press(dialog, "ly_btn_sure");
        assertEquals("身份证号输入错误", ShadowToast.getTextOfLatestToast());
        type(dialog, "et_id", idCard(17));
        // Appending "0" makes the code wrong, so the dialog must stay open after the error toast.
        type(dialog, "et_code", code + "0");
        press(dialog, "ly_btn_sure");
        awaitToast("验证码错误");
        assertTrue(dialog.isShowing());
        set("anti.isOpen", "true");
        set("anti.isForce", "true");
        type(dialog, "et_code", code);
        press(dialog, "ly_btn_sure");
        awaitToast("验证成功");
        assertEquals("auth 1000 success", heard.get(0));
        // a minor of 17: play time is tracked for the uid
        await(() -> PlayTimeTracker.instance != null && uid.equals(ReflectionHelpers.getField(PlayTimeTracker.instance, "userId")));
        // Reads the tracker's private state and requires 3 for this minor's uid.
        assertEquals(3, (int) ReflectionHelpers.getField(PlayTimeTracker.instance, "state"));
    }

    @Test
    public void verifiedUserIsToldSo() {
        UserAuthDialog dialog = authDialog("adult" + System.nanoTime());
        String code = sendCode(dialog, "13912345678");
        type(dialog, "et_user", "李四");
        type(dialog, "et_id", idCard(30));
        type(dialog, "et_code", code);
        press(dialog, "ly_btn_sure");
        awaitToast("验证成功");
        proxy.checkUserAuth(activity, result -> heard.add("auth " + result.getCode() + " " + result.getMsg()));
        // The first entry is the earlier auth success, so a size of 2 means the second check has
        // answered.
        await(() -> heard.size() == 2);
        assertEquals("auth -991018 该账号已实名认证", heard.get(1));
    }

    @Test
    public void playCheckTwoMinutesAfterEnteringAZoneLogsOutAfterThreeFailures() throws Exception {
        set("toCheck", "true");
        set("fail./api/play/check", "500");
        init();
        proxy.login(activity, null);
        await(() -> heard.contains("login 1000"));
        proxy.setUid("p" + System.nanoTime());
        HashMap<String, String> role = new HashMap<>();
        role.put("zoneId", "s1");
        role.put("roleId", "r1");
        proxy.submitExtendData(activity, role);
        // Advances the looper clock to just under two minutes; the short sleep and the idle let
        // background work post back to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // not asked yet: the first check is due at two minutes
        assertEquals(1, (int) ReflectionHelpers.getField(proxy, "retryTimes"));
        // Each round advances one second of looper time, for at most 15 real seconds, until the
        // logout has been heard.
        long end = System.currentTimeMillis() + 15000;
        while (!heard.contains("logout 1000") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        assertTrue(heard.contains("logout 1000"));
        // Three failures take retryTimes from 1 to 4, and the logout leaves the proxy's uid empty.
        assertEquals(4, (int) ReflectionHelpers.getField(proxy, "retryTimes"));
        assertEquals("", proxy.uid);
    }

    /**
     * A missing file counts as an empty list, so the awaits can poll before the first write.
     */
    private static List<String> lines(File f) {
        try {
            return f.exists() ? Files.readAllLines(f.toPath()) : new ArrayList<>();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void uidReportKeepsOnePidRecordPerPlayer() throws Exception {
        init();
        // The record is md5("cid") + ".txt" under the bririrex folder; deleting it first makes the
        // line counts start at zero.
        File record = new File(activity.getExternalFilesDir(null) + "/bririrex", SGUtils.md5("cid") + ".txt");
        record.delete();
        proxy.setUid("pid-a");
        await(() -> lines(record).size() == 1);
        // Repeating pid-a must not add a line; the 500 ms sleep gives any stray extra write time
        // to appear before the final count.
        proxy.setUid("pid-a");
        proxy.setUid("pid-b");
        await(() -> lines(record).size() == 2);
        Thread.sleep(500);
        List<String> pids = lines(record);
        assertEquals(2, pids.size());
        assertNotEquals(pids.get(0), pids.get(1));
        // The stored line is a 32-character lowercase hex string, not the raw pid text.
        assertTrue(pids.get(0).matches("[0-9a-f]{32}"));
    }
}
