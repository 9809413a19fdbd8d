/*
 * Tests drive SGGameProxy calls against a StubServer that is started once per class, and read the
 * effects back through the DAOs and through reflection on SocketConnectionManager's static
 * connection and its heartbeatTimer field. setUp clears the proxy and database singletons, stops
 * any running upload timer, clears SGVar and waits for init to answer, so each test starts from
 * fresh state. The server's behaviour is steered by "server."-prefixed system properties, which
 * are cleared in finally blocks or in tearDown so they cannot leak into the next test.
 */
package com.bririrex.game;

import static com.bririrex.TestSupport.await;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.db.CreateRoleDao;
import com.bririrex.sdk.db.DatabaseHelper;
import com.bririrex.sdk.db.RoleRecordDao;
import com.bririrex.sdk.entity.RoleRecord;
import com.bririrex.sdk.net.RoleDataReporter;
import com.bririrex.sdk.net.SocketConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import stubs.server.StubServer;

/** Role records, create-role logs and the heartbeat socket, as the game's calls start them. */
@RunWith(RobolectricTestRunner.class)
public class SdkReportingTest {
    /**
     * Listener that ignores both results; the tests check outcomes through the database and the
     * socket instead of these callbacks.
     */
    private static final SGRoleOptCallBackInf NO_ONE = new SGRoleOptCallBackInf() {
        @Override
        public void onCreate(SGResult result) {
        }

        @Override
        public void onUpgrade(SGResult result) {
        }
    };
    private Activity activity;
    private SGGameProxy proxy;
    /**
     * Stays null until the init callback fires; setUp polls it to know that init has finished.
     */
    private SGResult initResult;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Nulling these static singletons makes instance() and the database helper build new
        // objects, so no state from an earlier test carries over.
        ReflectionHelpers.setStaticField(SGGameProxy.class, "uniqueInstance", null);
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // Stopped before the new init so that a timer from an earlier test cannot upload records
        // while this test is saving its own.
        RoleDataReporter.getInstance().stopUploadTimer();
        SGVar.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SGGameConfig config = new SGGameConfig();
        config.setProductId("YOUR_PRODUCT_ID");
        config.setSignKey("YOUR_SIGN_KEY");
        proxy = SGGameProxy.instance();
        proxy.initWithConfig(activity, config, new SGCommonResult() {
            @Override
            public void onComplete(SGResult result, Bundle bundle) {
                initResult = result;
            }
        });
        proxy.onCreate(activity);
        // Blocks until init has answered; the tests' SDK calls come only after this point.
        await(() -> initResult != null);
    }

    @After
    public void tearDown() {
        // Stops the socket and the reporter, and drops the frequency override set by the heartbeat
        // test, so none of them outlive the test.
        SocketConnectionManager.ManagerHolder.getInstance().stop();
        RoleDataReporter.getInstance().stopUploadTimer();
        System.clearProperty("server.socket.freq");
    }

    /**
     * Builds a role map in which only roleId and roleLevel vary; the server, zone, name and create
     * time are the same for every role.
     */
    private static HashMap<String, String> role(String roleId, String level) {
        HashMap<String, String> role = new HashMap<>();
        role.put("serverId", "s1");
        role.put("serverName", "Server 1");
        role.put("zoneId", "s1");
        role.put("roleId", roleId);
        role.put("roleName", "Hero");
        role.put("roleLevel", level);
        role.put("roleCreateTime", "1700000000");
        return role;
    }

    /**
     * Returns null when no record exists, so the same helper shows both that a record was saved
     * and that it was dropped after upload.
     */
    private static String level(String roleId) {
        RoleRecord record = RoleRecordDao.query(roleId);
        return record == null ? null : record.roleLevel;
    }

    @Test
    public void upgradeSavesTheRoleRecordThenTheTimerReportsIt() throws Exception {
        // The nanoTime suffix keeps role ids unique, so records left in the shared database by
        // other tests never match.
        String roleId = "r" + System.nanoTime();
        HashMap<String, String> role = role(roleId, "4");
        proxy.upgradeRole(activity, role, NO_ONE);
        await(() -> "4".equals(level(roleId)));
        // Reuses the same map and roleId, so the query for that roleId must now return level 5.
        role.put("roleLevel", "5");
        proxy.upgradeRole(activity, role, NO_ONE);
        await(() -> "5".equals(level(roleId)));
        long start = System.currentTimeMillis();
        // the login starts the reporter: 10 s later the record is sent, and dropped once taken
        proxy.setUid("p" + System.nanoTime());
        await(() -> level(roleId) == null);
        // 9500 ms rather than 10000 ms leaves timing slack, while still proving that the record
        // was not sent at the login itself.
        assertTrue(System.currentTimeMillis() - start >= 9500);
    }

    @Test
    public void failedCreateRoleLogIsKeptAndUploadedAtTheNextLogin() throws Exception {
        String roleId = "c" + System.nanoTime();
        // The stub answers 500 on the log upload path, so the create-role entry stays in
        // CreateRoleDao; the finally block clears this before the next login so the retry can
        // succeed.
        System.setProperty("server.fail./api/log/upload", "500");
        try {
            proxy.createRole(activity, role(roleId, "1"), NO_ONE);
            await(() -> CreateRoleDao.exists(roleId));
        } finally {
            System.clearProperty("server.fail./api/log/upload");
        }
        // A login with a new uid sends the kept logs; the entry disappears once the upload has
        // been accepted.
        proxy.setUid("p" + System.nanoTime());
        await(() -> !CreateRoleDao.exists(roleId));
    }

    /**
     * Reads the private static connection; it is null after clearSession.
     */
    private static SocketConnectionManager.ServerConnectionThread connection() {
        return ReflectionHelpers.getStaticField(SocketConnectionManager.class, "connection");
    }

    /** Connected, and past the auth: its heartbeats are timed. */
    private static boolean beating(SocketConnectionManager.ServerConnectionThread c) {
        // A non-null heartbeatTimer is the marker that the auth step has finished, not just the
        // socket connect.
        return c != null && c.isConnected() && ReflectionHelpers.getField(c, "heartbeatTimer") != null;
    }

    /**
     * Maps CONNECTED to the detailed state CONNECTED and any other state to DISCONNECTED,
     * broadcasts it as a Wi-Fi connectivity change, then idles the main looper so the receivers
     * have run before this returns.
     */
    private void network(NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heartbeatSocketBeatsUntilLogoutAndReconnectsOnNetworkChange() throws Exception {
        // A frequency of 1 means the 2.5 s sleep below spans about two heartbeats.
        System.setProperty("server.socket.freq", "1");
        // The uid is put on both the proxy and SGVar.meUser before submitExtendData, which is the
        // call that opens the socket in this test.
        proxy.uid = "h" + System.nanoTime();
        SGVar.meUser.setUid(proxy.uid);
        proxy.submitExtendData(activity, role("r1", "1"));
        await(() -> beating(connection()));
        SocketConnectionManager.ServerConnectionThread first = connection();
        // heartbeats each second, each answered "ok"
        Thread.sleep(2500);
        // The same thread object after 2.5 s shows that answered heartbeats did not cause a
        // reconnect.
        assertSame(first, connection());
        assertTrue(beating(first));
        // a refused heartbeat: reconnected after the wait the server names
        System.setProperty("server.socket.refuse", "1");
        try {
            await(() -> connection() != first);
        } finally {
            // Cleared as soon as the thread changes, so the replacement connection can
            // authenticate and start beating.
            System.clearProperty("server.socket.refuse");
        }
        await(() -> beating(connection()));
        // refused for a minute: the session ends, and its heartbeats with it
        SocketConnectionManager.ServerConnectionThread second = connection();
        // A refusal of 60 outlasts the waits in this test, so the second connection is expected to
        // end instead of reconnecting.
        System.setProperty("server.socket.refuse", "60");
        try {
            await(() -> !second.isConnected());
        } finally {
            System.clearProperty("server.socket.refuse");
        }
        // Awaited separately from the disconnect because the timer field may be cleared after
        // isConnected turns false.
        await(() -> ReflectionHelpers.getField(second, "heartbeatTimer") == null);
        // the network drops and comes back
        proxy.onResume(activity);
        network(NetworkInfo.State.DISCONNECTED);
        network(NetworkInfo.State.CONNECTED);
        await(() -> beating(connection()));
        SocketConnectionManager.ServerConnectionThread third = connection();
        assertNotSame(second, third);
        // the logout stops it
        proxy.clearSession();
        // Checked without waiting: clearSession nulls the static field at once, while the thread's
        // close is awaited below.
        assertNull(connection());
        await(() -> !third.isConnected());
        assertNull(ReflectionHelpers.getField(third, "heartbeatTimer"));
    }
}
