package com.bririrex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bririrex.game.utils.SGResourceUtil;

import java.util.function.BooleanSupplier;

/** What the Robolectric tests share: waiting on the main looper, reading a dialog's views. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(SGResourceUtil.getId(dialog.getContext(), id))).getText().toString();
    }
}
