/*
 * An immutable title/value pair that a template list row can show; both fields are set once in the
 * constructor and only read afterward.
 */
package com.bramelio.plugin.view.template.list.item;

import com.bramelio.plugin.view.template.list.model.ItemModel;

/**
 * A title/value row.
 */
public class InfoItem implements ItemModel {
    private final String title;
    private final String value;

    public InfoItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
