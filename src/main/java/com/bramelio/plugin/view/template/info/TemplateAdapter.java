package com.bramelio.plugin.view.template.info;

import android.content.Context;
import android.view.View;

import com.bramelio.plugin.view.template.list.model.ItemModel;

import java.util.List;

/**
 * Base of the plugin's list templates: the rows come from data, one view per row.
 */
public abstract class TemplateAdapter {
    protected Context context;
    protected List data;

    public TemplateAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public abstract View getView(int position, View convertView);

    public abstract ItemModel getItemModel(int position);

    public abstract int getCount();
}
