/*
 * Builds rows of title and value text pairs, either lazily through getView with view recycling or
 * all at once through buildInfoLayout. Both paths style the text the same way. The item at
 * position 2 gets a value that wraps onto several lines, while every other value stays on one line
 * and is cut with an ellipsis. Items come from the inherited data list and are cast to InfoItem,
 * so every element must be one. getItemModel and getCount expose the same list to the base
 * adapter.
 */
package com.bramelio.plugin.view.template.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.view.util.ViewConfig;
import com.bramelio.plugin.view.template.list.model.ItemModel;
import com.bramelio.plugin.view.template.list.item.InfoItem;

import java.util.ArrayList;

public final class InfoListAdapter extends TemplateAdapter {

    private ViewConfig uiHelper = null;

    public InfoListAdapter(Context context, ArrayList list) {
        super(context, list);
        uiHelper = ViewConfig.getInstance();
    }

    /**
     * Caches a row's two TextViews. wraps records whether the row was built in the position-2
     * shape, so getView can tell whether a recycled row matches.
     */
    class ViewHolder {
        TextView titleView;
        TextView valueView;
        boolean wraps;
    }

    /**
     * A row is built once per convertView and reused through the ViewHolder tag. The layout branch
     * is fixed when the row is first built, so a recycled row of the other shape is built anew.
     */
    @Override
    public final View getView(int position, View convertView) {
        ViewHolder viewHolder = null;
        // The tag cast assumes every convertView was produced by this method, because only those
        // rows carry a ViewHolder tag.
        if (convertView == null || ((ViewHolder) convertView.getTag()).wraps != (position == 2)) {
            viewHolder = new ViewHolder();
            convertView = new LinearLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            TextView titleView = new TextView(context);
            titleView.setSingleLine();
            titleView.setPadding(0, uiHelper.getDp(6), 0, 0);
            titleView.setTextColor(PluginConfig.color.black);
            // Scaled pixels, so the text size follows the user's font setting.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // A zero width with weight 1 here, and weight 2 for the value, splits the width left
            // after the 15 dp margin: one third goes to the title and two thirds to the value.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2, 1.0f);
            lp.rightMargin = uiHelper.getDp(15);
            ((LinearLayout) convertView).addView(titleView, lp);
            TextView valueView = new TextView(context);
            valueView.setPadding(0, uiHelper.getDp(6), 0, 0);
            valueView.setTextColor(PluginConfig.color.black);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            if (position == 2) {
                // The value is wrap-content inside a vertical holder whose gravity is RIGHT. A
                // short value sits at the right edge, while a long one grows to the holder's width
                // and wraps with its lines aligned left.
                LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                valueView.setGravity(Gravity.LEFT);
                linearLayout.setGravity(Gravity.RIGHT);
                lp = new LinearLayout.LayoutParams(0, -2, 2.0f);
                linearLayout.addView(valueView, wrapLp);
                ((LinearLayout) convertView).addView(linearLayout, lp);
            } else {
                valueView.setGravity(Gravity.RIGHT);
                valueView.setSingleLine();
                valueView.setEllipsize(TextUtils.TruncateAt.END);
                lp = new LinearLayout.LayoutParams(0, -2, 2.0f);
                ((LinearLayout) convertView).addView(valueView, lp);
            }
            viewHolder.titleView = titleView;
            viewHolder.valueView = valueView;
            viewHolder.wraps = position == 2;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text is bound on every call, for new and recycled rows alike, so a reused row never
        // keeps the previous item's content.
        InfoItem item = (InfoItem) this.data.get(position);
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.valueView.setText(item.getValue());
        return convertView;
    }

    public final LinearLayout buildInfoLayout() {
        // Unlike getView, nothing is reused here: each call creates one horizontal row per item.
        // An empty list yields an empty vertical layout.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < this.data.size(); i++) {
            LinearLayout tempLayout = new LinearLayout(context);
            tempLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView tvLeft = new TextView(context);
            tvLeft.setSingleLine();
            tvLeft.setPadding(0, uiHelper.getDp(6), 0, 0);
            tvLeft.setTextColor(PluginConfig.color.black);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            tvLeft.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            // Here the title is wrap-content and the value takes the remaining width with weight
            // 1. Column widths therefore follow the title text, not the fixed one-third split used
            // in getView.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = uiHelper.getDp(15);
            tempLayout.addView(tvLeft, lp);
            TextView tvRight = new TextView(context);
            tvRight.setPadding(0, uiHelper.getDp(6), 0, 0);
            tvRight.setTextColor(PluginConfig.color.black);
            tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            if (i == 2) {
                LinearLayout sub = new LinearLayout(context);
                sub.setOrientation(LinearLayout.VERTICAL);
                tvRight.setGravity(Gravity.LEFT);
                sub.setGravity(Gravity.RIGHT);
                // lp is replaced again before the row is added to the outer layout, so this value
                // only sizes the holder within the row.
                lp = new LinearLayout.LayoutParams(0, -2, 1.0f);
                sub.addView(tvRight, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                tempLayout.addView(sub, lp);
            } else {
                tvRight.setGravity(Gravity.RIGHT);
                tvRight.setSingleLine();
                tvRight.setEllipsize(TextUtils.TruncateAt.END);
                tempLayout.addView(tvRight, new LinearLayout.LayoutParams(0, -2, 1.0f));
            }
            InfoItem item = (InfoItem) this.data.get(i);
            tvLeft.setText(item.getTitle());
            tvRight.setText(item.getValue());
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(tempLayout, lp);
        }
        return linearLayout;
    }

    @Override
    public final ItemModel getItemModel(int position) {
        // Casts the stored element to ItemModel. The builders cast the same element to InfoItem,
        // so stored items must pass both casts.
        return (ItemModel) this.data.get(position);
    }

    @Override
    public final int getCount() {
        return this.data.size();
    }
}
