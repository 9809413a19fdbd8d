package com.bramelio.plugin.core.task;

/**
 * Handed in by the plugin's caller; it hears what a task is doing.
 */
public interface TaskHost {
	void debug(String message);
}
