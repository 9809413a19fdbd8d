/*
 * Checks five things: that resources the code looks up by name resolve in the packaged app; that
 * the activities it starts are declared in the manifest; that the loading, tip and user-auth
 * dialogs inflate with the expected text and visibility; that LySplashActivity picks its image by
 * orientation and finishes at exactly 1.5 s; and that without external storage an APK install goes
 * through the cache directory. The helpers resolve names with getIdentifier against the app's
 * package, so a renamed resource shows up as id 0 instead of throwing.
 */
package com.bririrex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.R;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.view.LoadingDialog;
import com.bririrex.game.view.ManagedDialog;
import com.bririrex.game.view.TipDialog;
import com.bririrex.game.view.UserAuthDialog;
import com.bririrex.sdk.utils.SGUtils;
import com.dorviza.gardatro.MainActivity;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.time.Duration;

/** The manifest and the resources the code finds by name (update, notice and ad dialogs: ServerJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * getIdentifier returns 0 when no resource of that type and name exists, which the first test
     * uses to skip R fields that were not packaged.
     */
    int id(String type, String name) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    View view(Dialog dialog, String name) {
        return dialog.findViewById(id("id", name));
    }

    String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    @Test
    public void packagedIdsAreRJavasAndTheStartedActivitiesAreRegistered() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getFields()) {
                int packaged = id(type.getSimpleName(), f.getName());
                // Every R constant whose name resolves at runtime must carry the same int, so code
                // using R fields and code using names reach the same resource.
                if (packaged != 0) assertEquals(f.getName(), f.getInt(null), packaged);
            }
        }
        // These names carry their type before the slash and are resolved with a null type
        // argument; a missing one resolves to 0 and fails.
        for (String name : new String[] {"style/Theme_Transparent", "style/ly_dialog_untran",
                "drawable/ly_user_center_nomal", "drawable/ly_user_center_hide"}) {
            assertNotEquals(name, 0, app.getResources().getIdentifier(name, null, app.getPackageName()));
        }
        for (Class<?> c : new Class<?>[] {SplashActivity.class, PermissionsActivity.class, MainActivity.class,
                LySplashActivity.class, GardaTroPayActivity.class}) {
            // resolveActivity finds only activities declared in the manifest, so an unregistered
            // class fails here rather than later at startActivity.
            assertNotNull(c.getName(), app.getPackageManager().resolveActivity(new Intent(app, c), 0));
        }
    }

    @Test
    public void loadingTipAndUserAuthDialogsOpenWithTheirViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.show2(activity);
        assertEquals("加载中", text(ShadowDialog.getLatestDialog(), "tv_tip"));
        new TipDialog(activity, null).show();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("捕获未知错误，退出游戏", text(tip, "tv_msg"));
        assertTrue(view(tip, "ly_btn").hasOnClickListeners());

        // Mode 1 with a preset message shows tv_msg and hides ll_group_2. Mode 2 with the extra
        // true flag hides tv_msg and ll_group_1, shows ll_group_2 and changes the title and cancel
        // text.
        UserAuthDialog identity = new UserAuthDialog(activity, "u1", 1);
        identity.message = "请填写真实姓名";
        identity.show();
        assertEquals(View.VISIBLE, view(identity, "tv_msg").getVisibility());
        assertEquals("请填写真实姓名", text(identity, "tv_msg"));
        assertEquals(View.GONE, view(identity, "ll_group_2").getVisibility());
        assertEquals("退出游戏", text(identity, "ly_btn_cancel"));
        UserAuthDialog phone = new UserAuthDialog(activity, "u1", 2, true);
        phone.show();
        assertEquals(View.GONE, view(phone, "tv_msg").getVisibility());
        assertEquals(View.GONE, view(phone, "ll_group_1").getVisibility());
        assertEquals(View.VISIBLE, view(phone, "ll_group_2").getVisibility());
        assertEquals("绑定手机号", text(phone, "tv_title"));
        assertEquals("取消", text(phone, "ly_btn_cancel"));
        assertEquals("获取验证码", text(phone, "tv_send"));
        // the dialogs stay in ManagedDialog's static list: close them for the tests after this one
        for (ManagedDialog dialog : new ArrayList<>(ManagedDialog.getOpenDialogs())) dialog.dismiss();
        // Idle so anything the dismissals post to the main looper runs within this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashShowsItsImageAndClosesAfterOneAndAHalfSeconds() {
        for (int orientation : new int[] {1, 2}) {
            // SGVar.orientation is static and is read when the activity is created: 1 expects the
            // landscape drawable and 2 the portrait one.
            SGVar.orientation = orientation;
            LySplashActivity splash = Robolectric.buildActivity(LySplashActivity.class).create().get();
            View image = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(id("drawable", orientation == 1 ? "splash_lhh_landscape" : "splash_lhh_portrait"),
                    shadowOf(image.getBackground()).getCreatedFromResId());
            // Running 1499 ms leaves the splash open and one more millisecond closes it, which
            // pins the delay at exactly 1500 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
            assertFalse(splash.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void withoutExternalStorageTheDownloadInstallsFromTheCache() {
        // With storage removed and marked removable, getCacheDirPath falls back to the app's
        // internal cache dir. installApk must then hand the file out through the app's content
        // provider, so the started intent carries a content URI under cache rather than a file
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        String dir = GameSdkCore.getCacheDirPath(app);
        assertEquals(app.getCacheDir().toString(), dir);
        SGUtils.installApk(app, new File(dir, "game.apk"));
        assertEquals("content://com.bririrex.bririrex.provider/cache/game.apk",
                shadowOf(app).getNextStartedActivity().getData().toString());
    }
}
