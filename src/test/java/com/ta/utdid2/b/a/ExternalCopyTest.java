/*
 * Exercises class c with external storage reported as mounted. The test expects a committed value
 * to be read back by a new instance after the app's own "store" preferences are cleared. It also
 * expects the external value to beat a stale local one under each stamp rule.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalCopyTest {
   private final Context ctx = RuntimeEnvironment.getApplication();

   @Before
   public void mount() {
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
   }

   @Test
   public void committedValueIsReadBackAndOutlivesTheAppPreferences() {
      c prefs = new c(ctx, "ut", "store", false, false);
      prefs.putString("id", "abc");
      assertTrue(prefs.commit());
      assertEquals("abc", prefs.getString("id"));
      ctx.getSharedPreferences("store", 0).edit().clear().commit();
      assertEquals("abc", new c(ctx, "ut", "store", false, false).getString("id"));
   }

   @Test
   public void localCopyLosesByStamp() {
      // plain mode: the copy written last ("t") wins; merge mode: the copy made first ("t2") wins
      String[] stamps = {"t", "t2"};
      // Stamp 1 makes the local copy the oldest under the plain rule, and Long.MAX_VALUE makes it
      // the latest under the merge rule. So by the rules in the comment above, the local copy
      // loses both times.
      long[] local = {1L, Long.MAX_VALUE};
      for (int i = 0; i < 2; i++) {
         // Each round uses its own file name, so the two modes never see each other's copies.
         String name = "s" + i;
         c prefs = new c(ctx, "ut", name, false, i == 1);
         prefs.putString("id", "external");
         prefs.commit();
         // Overwrites the app preferences with a stale value and the stamp for this round's mode.
         ctx.getSharedPreferences(name, 0).edit().putString("id", "stale").putLong(stamps[i], local[i]).commit();
         assertEquals("external", new c(ctx, "ut", name, false, i == 1).getString("id"));
      }
   }
}
