/*
 * Builds an InfoListAdapter over three title/value items and checks every row through two paths:
 * getView and the LinearLayout from buildInfoLayout. Both paths must give the same row structure,
 * with the title as the first child and the value as the second.
 */
package com.bramelio.plugin.view.template.info;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.view.template.list.item.InfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InfoListAdapterTest {
    /**
     * Reads a TextView directly, or the first child of a group. The third row's value is such a
     * group wrapping its TextView, as the cast for i == 2 below reflects.
     */
    private static String text(View v) {
        return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText().toString();
    }

    @Test
    public void rowsShowTitleAndValueAndTheThirdValueWraps() {
        ArrayList list = new ArrayList(Arrays.asList(new InfoItem("商品", "宝石"), new InfoItem("金额", "6元"), new InfoItem("说明", "长说明")));
        InfoListAdapter adapter = new InfoListAdapter(RuntimeEnvironment.getApplication(), list);
        LinearLayout layout = adapter.buildInfoLayout();
        assertEquals(3, layout.getChildCount());
        for (int i = 0; i < 3; i++) {
            InfoItem item = (InfoItem) list.get(i);
            for (ViewGroup row : new ViewGroup[] {(ViewGroup) adapter.getView(i, null), (ViewGroup) layout.getChildAt(i)}) {
                assertEquals(item.getTitle(), text(row.getChildAt(0)));
                assertEquals(item.getValue(), text(row.getChildAt(1)));
                TextView value = (TextView) (i == 2 ? ((ViewGroup) row.getChildAt(1)).getChildAt(0) : row.getChildAt(1));
                // Only the third value may wrap, with maxLines of Integer.MAX_VALUE, while the
                // first two are held to one line.
                assertEquals(i == 2 ? Integer.MAX_VALUE : 1, value.getMaxLines());
            }
        }
    }
}
