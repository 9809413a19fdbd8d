package com.bramelio.plugin.conf;

/**
 * Values the plugin's views use; the plugin ships no resources of its own.
 */
public final class PluginConfig {
	public static final class color {
		public static final int black = 0xff000000;
	}
}
