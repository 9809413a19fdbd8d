/*
 * Drives the startup chain under Robolectric. SplashActivity hands off to PermissionsActivity
 * after its delay, and PermissionsActivity starts MainActivity once both permissions are granted.
 * A partial denial shows a dialog whose neutral button asks again. The last test checks that
 * BaseApplication's static oaid is filled by onCreate and kept across a second onCreate.
 */
package com.bririrex.game;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dorviza.gardatro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherLeadsThroughGrantedPermissionsToTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One second of looper time lets the splash's delayed start fire; the started intent is
        // then reused to launch PermissionsActivity, as the real chain would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Granting both permissions before setup lets the gate forward to MainActivity during
        // setup and finish itself.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE);
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void deniedPermissionShowsTheThreeChoicesAndAsksAgain() {
        PermissionsActivity gate = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertNotNull(asked);
        // Only the second requested permission is denied here, so a partial grant has to be
        // handled as a denial.
        gate.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("设置", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("结束游戏", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The neutral button is the retry path: after idling, a new request object must have
        // replaced the first one.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(asked, shadowOf(gate).getLastRequestedPermission());
    }

    @Test
    public void oaidReachesTheApplication() {
        // Clearing the static field first keeps this test independent of onCreate calls made
        // earlier in the same process; the second onCreate must keep the value rather than produce
        // a new one.
        ReflectionHelpers.setStaticField(BaseApplication.class, "oaid", null);
        app.onCreate();
        String oaid = BaseApplication.getOaid();
        assertFalse(oaid.isEmpty());
        app.onCreate();
        assertEquals("the device keeps its id", oaid, BaseApplication.getOaid());
    }
}
