/*
 * Drives SGGameProxy's public calls under Robolectric against the StubServer: init, login, logout,
 * pay, roles, exit and the GardaTro extras. The channel comes from a properties entry inside the
 * APK. channelFile writes a zip and points the app's sourceDir at it; without such a file the
 * channel is gardatro, and channel=baoyu selects QuickSdk. setUp nulls the proxy singleton and
 * clears SGVar. init waits on the main looper until initWithConfig reports. Callbacks append short
 * strings to heard, which each test compares in order.
 */
package com.bririrex.game;

import static com.bririrex.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.bririrex.game.gardatro.GardaTroActivity;
import com.bririrex.game.interf.IBindAccountInfoistener;
import com.bririrex.game.interf.IProductInfoResultListener;
import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.InterType;
import com.bririrex.game.model.SGAccountState;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;
import com.quicksdk.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SGGameProxyTest {
    /**
     * Callbacks may run on worker threads while the test thread reads, so the list is
     * copy-on-write.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Activity activity;
    private SGGameProxy proxy;
    private SGResult initResult;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() {
        // A new proxy for every test keeps channel, init flags and listeners from carrying over
        // between tests.
        ReflectionHelpers.setStaticField(SGGameProxy.class, "uniqueInstance", null);
        SGVar.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A channel file as a channel packer writes it into the APK, handed over as sourceDir. */
    private void channelFile(String properties) throws Exception {
        // The zip's only entry is META-INF/YOUR_PRODUCT_ID.properties, the same product id that
        // initOk passes, and it is deleted when the JVM exits.
        File apk = File.createTempFile("channel", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/YOUR_PRODUCT_ID.properties"));
            zip.write(properties.getBytes(StandardCharsets.UTF_8));
        }
        // Setting sourceDir on the package info makes the app's own APK path lead to this zip.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.sourceDir = apk.getPath();
    }

    /**
     * initWithConfig, setUserListener and onCreate run in this order, and then await pumps the
     * main looper until onComplete has stored a result. initResult must be null beforehand, which
     * is why tests that init twice reset it after setUp.
     */
    private SGResult init(String productId) {
        SGGameConfig config = new SGGameConfig();
        config.setLocation("cn");
        config.setProductId(productId);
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
                heard.add("login " + result.getCode() + " " + result.getMsg());
            }

            @Override
            public void onLogout(SGResult result) {
                heard.add("logout " + result.getCode());
            }
        });
        proxy.onCreate(activity);
        await(() -> initResult != null);
        return initResult;
    }

    private void initOk() throws Exception {
        assertTrue(init("YOUR_PRODUCT_ID").isOK());
    }

    private void initQuick() throws Exception {
        // channel=baoyu with productCode and productKey selects QuickSdk; the refusal test below
        // drops productKey, and init then fails.
        channelFile("channel=baoyu\nproductCode=71203\nproductKey=qk-key\n");
        initOk();
    }

    /**
     * A fresh uid and a full role with zone s1 are submitted so that the pay and extend-data calls
     * have the uid and server they require.
     */
    private void role() {
        proxy.setUid("u" + System.nanoTime());
        HashMap<String, String> role = new HashMap<>();
        role.put("zoneId", "s1");
        role.put("zoneName", "Server 1");
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleLevel", "3");
        role.put("roleCreateTime", "1700000000");
        proxy.submitExtendData(activity, role);
        idle();
    }

    /**
     * Records the code and the local message, for example pay -990000 未支付.
     */
    private SGPayCallBackInf payHeard() {
        return result -> heard.add("pay " + result.getCode() + " " + result.getMsgLocal());
    }

    @Test
    public void initWithDefaultGardaTroChannel() throws Exception {
        initOk();
        assertEquals("gardatro", SGVar.channel);
        // With no channel file the channel is gardatro: its stub is GardaTroActivity and it offers
        // no exit view of its own, whereas QuickSdk below does.
        assertTrue(proxy.getActivityStub() instanceof GardaTroActivity);
        assertFalse(proxy.has3rdExitView(activity));
    }

    @Test
    public void initWithQuickSdkChannelFromChannelFile() throws Exception {
        initQuick();
        assertEquals("baoyu", SGVar.channel);
        assertTrue(proxy.getActivityStub() instanceof BAOYUActivityStubImpl);
        assertTrue(proxy.has3rdExitView(activity));
    }

    @Test
    public void juwanwifiPartnerGetsTheChannelIdsOnAModernTarget() throws Exception {
        // With partner juwanwifi and targetSdkVersion raised to 24, init must write adChannelId 7
        // into the juwanwifi.config preferences under channelId.
        channelFile("channel=gardatro\nadChannelId=7\npartner=juwanwifi\n");
        activity.getApplicationInfo().targetSdkVersion = 24;
        initOk();
        assertEquals("7", activity.getSharedPreferences("juwanwifi.config", 0).getString("channelId", null));
    }

    @Test
    public void initFailsWhenTheChannelRefuses() throws Exception {
        channelFile("channel=baoyu\nproductCode=71203\n");
        assertFalse(init("YOUR_PRODUCT_ID").isOK());
        // setUp again gives a fresh proxy and activity; an empty product id then fails with
        // -990000 and the message gameId is empty.
        setUp();
        initResult = null;
        SGResult result = init("");
        assertEquals(-990000, result.getCode());
        assertEquals("gameId is empty", result.getMsg());
    }

    @Test
    public void initHandsOnTheRegionOrTheServersRefusal() throws Exception {
        // With server.region set, init succeeds with the region as JSON in its message.
        System.setProperty("server.region", "cn-east");
        try {
            assertEquals("{\"server\":\"cn-east\"}", init("YOUR_PRODUCT_ID").getMsg());
        } finally {
            System.clearProperty("server.region");
        }
        setUp();
        initResult = null;
        // With server code 1019 and a message, init fails with -990000, passes the server's
        // message through and also toasts it.
        System.setProperty("server.init.code", "1019");
        System.setProperty("server.init.message", "停服维护中");
        try {
            SGResult result = init("YOUR_PRODUCT_ID");
            assertEquals(-990000, result.getCode());
            assertEquals("停服维护中", result.getMsg());
            assertEquals("停服维护中", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("server.init.code");
            System.clearProperty("server.init.message");
        }
    }

    @Test
    public void initIsRetriedTwiceThenFails() throws Exception {
        // Device-info requests fail with 500 here. TestSupport.await only idles and does not move
        // looper time forward, so this loop advances 500 ms per step for up to 20 seconds to let
        // delayed retries run. After giving up, the proxy reports -990000, resets retryCount to 0
        // and stays uninitialised.
        System.setProperty("server.fail./api/device/info", "500");
        try {
            SGGameConfig config = new SGGameConfig();
            config.setLocation("cn");
            config.setProductId("YOUR_PRODUCT_ID");
            proxy = SGGameProxy.instance();
            proxy.initWithConfig(activity, config, new SGCommonResult() {
                @Override
                public void onComplete(SGResult result, Bundle bundle) {
                    initResult = result;
                }
            });
            proxy.onCreate(activity);
            long end = System.currentTimeMillis() + 20000;
            while (initResult == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            assertEquals(-990000, initResult.getCode());
            assertEquals(0, proxy.retryCount);
            assertFalse(proxy.initialized);
        } finally {
            System.clearProperty("server.fail./api/device/info");
        }
    }

    @Test
    public void loginAndLogoutReachTheGame() throws Exception {
        initOk();
        proxy.login(activity, null);
        // The first login answers 1000 with a JSON message carrying the game id and a channelParam
        // that contains token.
        await(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("login 1000 "));
        JSONObject login = new JSONObject(heard.get(0).substring("login 1000 ".length()));
        assertEquals("YOUR_PRODUCT_ID", login.getString("game"));
        assertTrue(login.getString("channelParam").contains("token"));
        proxy.setUid("u1");
        // Logout is given a uid to clear; afterwards meUser's uid is empty.
        proxy.logout(activity, null);
        await(() -> heard.size() == 2);
        assertEquals("logout 1000", heard.get(1));
        assertEquals("", SGVar.meUser.getUid());
    }

    @Test
    public void loginWaitsForInit() {
        // Without init, login toasts a wait message and heard stays empty.
        proxy = SGGameProxy.instance();
        proxy.login(activity, null);
        idle();
        assertEquals("请等待初始化完成", ShadowToast.getTextOfLatestToast());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void quickSdkLoginAndLogoutReachTheGame() throws Exception {
        initQuick();
        proxy.login(activity, null);
        await(() -> !heard.isEmpty());
        assertTrue(heard.get(0).startsWith("login 1000 "));
        proxy.logout(activity, null);
        await(() -> heard.contains("logout 1000"));
        // A second logout answers -990000, and the idle afterwards lets any late callback land
        // before the list is compared.
        proxy.logout(activity, null);
        await(() -> heard.size() == 3);
        idle();
        assertEquals(Arrays.asList("logout 1000", "logout -990000"), heard.subList(1, heard.size()));
    }

    @Test
    public void payOrdersFromTheServerThenTheChannelAnswersUnpaid() throws Exception {
        initOk();
        role();
        // On gardatro, after role(), the pay callback answers -990000 with 未支付.
        proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
        await(() -> !heard.isEmpty());
        assertEquals("pay -990000 未支付", heard.get(0));
    }

    @Test
    public void tencentChannelOrdersForThePayPage() throws Exception {
        // channel=tencent instead opens GardaTroPayActivity and calls no pay callback yet.
        channelFile("channel=tencent\n");
        initOk();
        role();
        proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(GardaTroPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void quickSdkPayIsAnsweredUnpaid() throws Exception {
        initQuick();
        role();
        proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
        await(() -> !heard.isEmpty());
        // QuickSdk answers the same payment with -990000 and 未知错误.
        assertEquals("pay -990000 未知错误", heard.get(0));
    }

    @Test
    public void refusedOrderIsToastedAndAnswered() throws Exception {
        initOk();
        role();
        // Code 1020 makes the order request fail. The pay callback gets -991018 with the server's
        // message, and a second order with a null callback must still toast, so the test waits for
        // the toast count to rise.
        System.setProperty("server.fail./api/pay/order", "1020");
        try {
            proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
            await(() -> !heard.isEmpty());
            int toasts = ShadowToast.shownToastCount();
            proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", null);
            await(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            System.clearProperty("server.fail./api/pay/order");
        }
        assertEquals("pay -991018 failure set by server.fail./api/pay/order", heard.get(0));
        assertEquals("failure set by server.fail./api/pay/order", ShadowToast.getTextOfLatestToast());
        // No payment activity is started for a refused order.
        assertNull("no payment for a refused order", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payNeedsUidAndServer() throws Exception {
        initOk();
        // Without a uid or server, payFixed only toasts. Setting just the uid still leaves
        // payUnFixed toasting a second time, and no callback runs.
        proxy.payFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
        idle();
        assertEquals("没有配置用户ID或服务器ID", ShadowToast.getTextOfLatestToast());
        proxy.setUid("u1");
        proxy.payUnFixed(activity, "9000元宝", "201900006", 600, 1, "gem|1001", payHeard());
        idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void roleCallsReachTheChannel() throws Exception {
        initOk();
        SGRoleOptCallBackInf roleHeard = new SGRoleOptCallBackInf() {
            @Override
            public void onCreate(SGResult result) {
                heard.add("create " + result.getCode());
            }

            @Override
            public void onUpgrade(SGResult result) {
                heard.add("upgrade " + result.getCode());
            }
        };
        // createRole takes serverId rather than role()'s zoneId and still sets SGVar.serverId. The
        // second createRole without roleCreateTime also answers 1000.
        Map<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("roleId", "r1");
        role.put("roleName", "Hero");
        role.put("roleCreateTime", "1700000000123");
        role.put("roleLevel", "2");
        proxy.createRole(activity, role, roleHeard);
        proxy.upgradeRole(activity, role, roleHeard);
        SGReportDataBackInf reportHeard = result -> heard.add("report " + result.getCode());
        proxy.reportOptData(activity, "Hero", "r1", "2", "1", "", "", reportHeard);
        role.remove("roleCreateTime");
        proxy.createRole(activity, role, roleHeard);
        idle();
        // All four answers arrive by this idle, in call order.
        assertEquals(Arrays.asList("create 1000", "upgrade 1000", "report 1000", "create 1000"), heard);
        assertEquals("s1", SGVar.serverId);
    }

    @Test
    public void extendDataNeedsUidAndReachesQuickSdk() throws Exception {
        initQuick();
        // gameRoleInfo is cleared first, so its being non-null after role() shows the data reached
        // QuickSdk. A submit without a uid only toasts uid is null.
        ReflectionHelpers.setField(User.getInstance(), "gameRoleInfo", null);
        proxy.submitExtendData(activity, new HashMap<>(Collections.singletonMap("zoneId", "s1")));
        idle();
        assertEquals("uid is null", ShadowToast.getTextOfLatestToast());
        assertNull(ReflectionHelpers.getField(User.getInstance(), "gameRoleInfo"));
        role();
        assertNotNull(ReflectionHelpers.getField(User.getInstance(), "gameRoleInfo"));
        assertEquals("s1", SGVar.serverId);
        assertEquals("Hero", SGVar.meUser.getRoleGameName());
    }

    private SGExitCallbackInf exitHeard() {
        return new SGExitCallbackInf() {
            @Override
            public void onExit() {
                heard.add("exit");
            }

            @Override
            public void onNo3rdExiterProvide() {
                heard.add("game's dialog");
            }
        };
    }

    @Test
    public void gardaTroExitLeavesTheDialogToTheGame() throws Exception {
        initOk();
        // gardatro has no exit dialog, so the proxy calls onNo3rdExiterProvide and leaves the
        // dialog to the game.
        proxy.exit(activity, exitHeard());
        idle();
        assertEquals(Collections.singletonList("game's dialog"), heard);
    }

    @Test
    public void quickSdkExitUsesTheSdkDialog() throws Exception {
        initQuick();
        proxy.exit(activity, exitHeard());
        idle();
        // QuickSdk shows an AlertDialog of its own, and its positive button leads to onExit.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Collections.singletonList("exit"), heard);
    }

    @Test
    public void otherCallsReachGardaTro() throws Exception {
        initOk();
        IProductInfoResultListener products = result -> heard.add("products " + result.isOK());
        // A null product list answers false and a list of ids answers true. Both answers are
        // awaited, since they arrive asynchronously.
        proxy.getProductInfo(activity, null, products);
        proxy.getProductInfo(activity, Arrays.asList("p1", "p2"), products);
        await(() -> heard.size() == 2);
        assertEquals(Arrays.asList("products false", "products true"), heard);

        SGAccountState[] state = new SGAccountState[1];
        // checkBindAccountState and bindThridAccount answer before returning, so state and heard
        // are checked without waiting.
        proxy.checkBindAccountState(activity, (IBindAccountInfoistener) s -> state[0] = s);
        assertNotNull(state[0]);
        SGCallBackInf bound = result -> heard.add("bind " + result.getCode());
        proxy.bindThridAccount(activity, "facebook", bound);
        assertEquals("bind 1000", heard.get(2));

        proxy.customerService(activity);
        idle();
        assertEquals("客服系统功能已接入", ShadowToast.getTextOfLatestToast());
        Bundle params = new Bundle();
        params.putString("k", "v");
        // handle toasts by InterType: share with its type name, statistics with the type taken
        // from params, and a null InterType is refused with a toast.
        proxy.handle(activity, new InterType("share"), params, bound);
        idle();
        assertEquals("share功能已接入", ShadowToast.getTextOfLatestToast());
        params.putString("type", "level_up");
        proxy.handle(activity, new InterType("statistics"), params, bound);
        idle();
        assertEquals("level_up已埋点", ShadowToast.getTextOfLatestToast());
        proxy.handle(activity, null, params, bound);
        idle();
        assertEquals("InterType参数不能为空", ShadowToast.getTextOfLatestToast());

        // On gardatro, userCenter and the back-key dispatch both report false. showFloatMenu
        // creates the SDK's floatView and hideFloatMenu nulls it again, as read reflectively.
        assertFalse(proxy.userCenter(activity));
        assertFalse(proxy.dispatchKeyEvent(activity, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ReflectionHelpers.setField(GardaTroGameSDK.getInstance(), "floatView", null);
        proxy.showFloatMenu(activity);
        assertNotNull(ReflectionHelpers.getField(GardaTroGameSDK.getInstance(), "floatView"));
        proxy.hideFloatMenu(activity);
        assertNull(ReflectionHelpers.getField(GardaTroGameSDK.getInstance(), "floatView"));
    }
}
