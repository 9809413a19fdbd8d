/*
 * Runs SGCore's account, phone-code, server, order, invite, third-party-login and activity-report
 * calls against the StubServer. Each test clears the static SGVar state and SGCore's singleton,
 * then inits again with a fixed product id, so no test inherits a logged-in user. The call helper
 * turns the callback API into a blocking call that returns the SGResult code and keeps the Bundle;
 * 1000 is the success code throughout. Usernames and phone numbers come from System.nanoTime, so
 * repeated runs against the same server do not collide.
 */
package com.bririrex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.server.StubServer;

/** SGCore's account API against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SGCoreAccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private SGCore core;
    private Bundle bundle;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        SGVar.clear();
        SGVar.productId = "YOUR_PRODUCT_ID";
        // Nulling sInstance makes instance() build a new SGCore, so init runs against the cleared
        // SGVar rather than an earlier test's state.
        ReflectionHelpers.setStaticField(SGCore.class, "sInstance", null);
        core = SGCore.instance();
        assertTrue(core.init(ctx, null));
    }

    /** The result code of a call; its bundle is kept in {@link #bundle}. */
    private int call(Consumer<SGCommonResult> c) throws Exception {
        // onComplete may come from another thread, so a future carries the result and bundle back;
        // a missing callback fails with a TimeoutException after 15 seconds.
        CompletableFuture<Object[]> f = new CompletableFuture<>();
        c.accept(new SGCommonResult() {
            @Override
            public void onComplete(SGResult result, Bundle b) {
                f.complete(new Object[] {result, b });
            }
        });
        Object[] o = f.get(15, TimeUnit.SECONDS);
        bundle = (Bundle) o[1];
        return ((SGResult) o[0]).getCode();
    }

    /**
     * Registers and logs in a fresh user through autoRegistLogin, so the calls that follow have a
     * current user.
     */
    private String newUser() throws Exception {
        String name = "u" + System.nanoTime();
        assertEquals(1000, call(r -> core.autoRegistLogin(name, "pw", r)));
        return name;
    }

    @Test
    public void loginRegistTrialBindFastSignAndPasswordReset() throws Exception {
        String name = "u" + System.nanoTime();
        // Before registration, login answers 100203. Afterwards, regist with the same name answers
        // 100202 and a wrong password answers 100204.
        assertEquals(100203, call(r -> core.login(name, "pw", r)));
        // an unknown user is registered
        assertEquals(1000, call(r -> core.autoRegistLogin(name, "pw", r)));
        String uid = SGVar.meUser.getUid();
        assertFalse(uid.isEmpty());
        assertEquals(100202, call(r -> core.regist(name, "pw", r)));
        assertEquals(100204, call(r -> core.login(name, "bad", r)));
        // A repeated autoRegistLogin must log into the existing account and keep its uid instead
        // of registering again.
        assertEquals(1000, call(r -> core.autoRegistLogin(name, "pw", r)));
        assertEquals(uid, SGVar.meUser.getUid());
        // reSetPwd checks the current user's old password: a wrong one answers 100204, and after
        // success pw2 logs in.
        assertEquals(100204, call(r -> core.reSetPwd(ctx, "bad", "pw2", r)));
        assertEquals(1000, call(r -> core.reSetPwd(ctx, "pw", "pw2", r)));
        assertEquals(1000, call(r -> core.login(name, "pw2", r)));

        // A trial account replaces the current user; bind then turns it into a named account that
        // is no longer a trial.
        assertEquals(1000, call(r -> core.trialAccount(ctx, r)));
        assertTrue(SGVar.meUser.getIsTrial());
        String bound = name + "b";
        assertEquals(1000, call(r -> core.bind(ctx, bound, "pw3", r)));
        assertEquals(bound, SGVar.meUser.getName());
        assertFalse(SGVar.meUser.getIsTrial());

        // fastSign creates an account whose generated name comes back in the bundle under
        // username, and that name logs in with the given password.
        assertEquals(1000, call(r -> core.fastSign(ctx, "pw4", r)));
        String signed = bundle.getString("username");
        assertEquals(1000, call(r -> core.login(signed, "pw4", r)));
    }

    @Test
    public void codesBindPhoneAndForgottenPassword() throws Exception {
        newUser();
        // The number is 139 followed by eight digits of nanoTime; for example, 123456789012 %
        // 100000000 = 56789012 gives 13956789012.
        String phone = String.format("139%08d", System.nanoTime() % 100000000);
        // A four-digit number is refused with 100303.
        assertEquals(100303, call(r -> core.sendAuthCode(ctx, "1234", 1, r)));
        assertEquals(1000, call(r -> core.sendAuthCode(ctx, phone, 1, r)));
        // The test reads the code it needs from the system property stubs.sms plus the phone;
        // appending 1 makes a wrong code that verVerCode rejects with 100302.
        String code = System.getProperty("stubs.sms." + phone);
        assertEquals(100302, call(r -> core.verVerCode(ctx, phone, code + "1", 1, r)));
        assertEquals(1000, call(r -> core.verVerCode(ctx, phone, code, 1, r)));
        assertEquals(1000, call(r -> core.bindPhone(ctx, phone, Integer.parseInt(code), r)));
        // The type 2 request issues a new code in the same property, which is read again as code2
        // for forgetResetPwd.
        assertEquals(1000, call(r -> core.sendAuthCode(ctx, phone, 2, r)));
        String code2 = System.getProperty("stubs.sms." + phone);
        assertEquals(100302, call(r -> core.forgetResetPwd(ctx, phone, "1", "pw9", r)));
        assertEquals(1000, call(r -> core.forgetResetPwd(ctx, phone, code2, "pw9", r)));
        // the bound phone logs in with the new password
        assertEquals(1000, call(r -> core.login(phone, "pw9", r)));
    }

    @Test
    public void serverUserInfoPayAndOrders() throws Exception {
        newUser();
        // initServer marks SGVar as server-initialised, records the name and loads the coin name
        // and a money-to-coin ratio of 10.
        assertEquals(1000, call(r -> core.initServer(ctx, "s1", r)));
        assertTrue(SGVar.serverHasInit);
        assertEquals("s1", SGVar.serverName);
        assertEquals("游戏币", SGVar.coinName);
        assertEquals(10.0, core.getMoneyToCoinRetio(), 0);
        assertEquals(1000, call(r -> core.userInfo(r)));
        assertEquals("0.00", bundle.getString("amount"));
        // With an amount of 0.00, pay answers 130101 and the amount is unchanged.
        assertEquals(130101, call(r -> core.pay(ctx, "6", "gem", r)));
        assertEquals("0.00", bundle.getString("amount"));

        String uid = SGVar.meUser.getUid();
        // The order is placed directly through GameApi with an amount of 600; its orderId from the
        // bundle drives the status queries below.
        assertEquals(1000, call(r -> GameApi.getInstance().submitPayOrder(ctx, uid, "gardatro", null, "gem", 600, "",
                "YOUR_SIGN_KEY", null, "CNY", r)));
        String order = bundle.getString("orderId");
        assertEquals(1000, call(r -> core.askOrderInfo(order, r)));
        assertEquals("0", bundle.getString("status"));
        // An unknown order answers 130201, and rechargeSubmit then sets deleteOrder true; the
        // known order with status 0 answers 130102 and keeps deleteOrder false.
        assertEquals(130201, call(r -> core.askOrderInfo("nope", r)));
        assertEquals(130102, call(r -> core.rechargeSubmit("gardatro", order, new Bundle(), r)));
        assertFalse(bundle.getBoolean("deleteOrder"));
        assertEquals(130201, call(r -> core.rechargeSubmit("gardatro", "nope", new Bundle(), r)));
        assertTrue(bundle.getBoolean("deleteOrder"));
        // logCancelOrder's effect appears later, so the loop polls askOrderInfo for up to 15
        // seconds until the status becomes 3.
        core.logCancelOrder(order);
        long end = System.currentTimeMillis() + 15000;
        do {
            assertTrue(System.currentTimeMillis() < end);
            call(r -> core.askOrderInfo(order, r));
        } while (!"3".equals(bundle.getString("status")));
    }

    @Test
    public void invitesOtherBindAndThirdPartyLogin() throws Exception {
        newUser();
        // Three friends are invited over two channels, and a null list is refused with 100102.
        // getInviter returns all three, while the QQ query returns the two qq invites with b
        // first.
        assertEquals(1000, call(r -> core.inivteFriend("qq", new ArrayList<>(Arrays.asList("a", "b")), r)));
        assertEquals(1000, call(r -> core.inivteFriend("wx", new ArrayList<>(Arrays.asList("c")), r)));
        assertEquals(100102, call(r -> core.inivteFriend("qq", null, r)));
        assertEquals(1000, call(r -> core.getInviter(r)));
        assertEquals(3, new JSONArray(bundle.getString("friend_inviters")).length());
        assertEquals(1000, call(r -> core.getInviterByChannelId("QQ", r)));
        JSONArray qq = new JSONArray(bundle.getString("friend_inviters"));
        assertEquals(2, qq.length());
        assertEquals("b", qq.getJSONObject(0).getString("channelUid"));

        Bundle channel = new Bundle();
        channel.putString("uid", "x1");
        assertEquals(1000, call(r -> core.otherBind("qq", channel, r)));

        String openId = "o" + System.nanoTime();
        // A sign body without uid is refused with 100401.
        assertEquals(100401, call(r -> core.checkSign("qq", "{}", "qq", r)));
        // first third-party login: the user is registered as openId@qq
        assertEquals(1000, call(r -> core.checkSign("qq", "{\"uid\":\"" + openId + "\",\"name\":\"Neo\"}", "qq", r)));
        assertEquals(openId, SGVar.meUser.getOpenId());
        assertEquals("Neo", SGVar.meUser.getThirdPartyUserName());
        assertEquals(openId + "@qq", SGVar.meUser.getName());
        // A second sign with the same uid logs into the account registered by the first.
        assertEquals(1000, call(r -> core.checkSign("qq", "{\"uid\":\"" + openId + "\"}", "qq", r)));
    }

    @Test
    public void logActiveRetriesFiveTimesThreeSecondsApart() throws Exception {
        // The property makes the StubServer fail log/active with 500, so each report attempt
        // fails.
        System.setProperty("server.fail./api/log/active", "500");
        try {
            long start = System.currentTimeMillis();
            core.logActive(ctx);
            // retryCounts is SGCore's private map of retry counts per report, read reflectively.
            // The test waits for logActive to reach 5 and then for its key to disappear.
            Map<String, Integer> counts = ReflectionHelpers.getField(core, "retryCounts");
            long end = start + 25000;
            while (!Integer.valueOf(5).equals(counts.get("logActive"))) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            // the sixth failure gives up and resets the count for the next report
            while (counts.containsKey("logActive")) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            // Five three-second waits between six attempts take at least 15 seconds. After 3.5
            // more seconds the key is still absent, so no new retry round has started.
            assertTrue(System.currentTimeMillis() - start >= 15000);
            Thread.sleep(3500);
            assertFalse(counts.containsKey("logActive"));
        } finally {
            System.clearProperty("server.fail./api/log/active");
        }
    }
}
