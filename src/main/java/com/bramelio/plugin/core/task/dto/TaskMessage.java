package com.bramelio.plugin.core.task.dto;

import java.util.HashMap;

/**
 * What a task hands back: whether it succeeded, a code and message, and the report's fields if a
 * report came.
 */
public final class TaskMessage {
	public final boolean success;
	public final String code;
	public final String message;
	public final HashMap data;

	public TaskMessage(boolean success, String code, String message, HashMap data) {
		this.success = success;
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
