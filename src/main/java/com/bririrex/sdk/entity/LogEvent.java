package com.bririrex.sdk.entity;

/**
 * One event of the event log: when it happened and its encoded parameters.
 */
public class LogEvent {
	public final String time;
	public final String params;

	public LogEvent(String time, String params) {
		this.time = time;
		this.params = params;
	}
}
