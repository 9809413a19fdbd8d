package com.bramelio.plugin.view.template.list.model;

/**
 * A row of a template list.
 */
public interface ItemModel {
}
