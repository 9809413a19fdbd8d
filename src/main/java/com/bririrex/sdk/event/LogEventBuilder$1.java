package com.bririrex.sdk.event;

import java.util.TimerTask;

/**
 * The event log's timer task: sends a batch of the waiting events.
 */
public class LogEventBuilder$1 extends TimerTask {

	private final LogEventBuilder builder;

	public LogEventBuilder$1(LogEventBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {
		new EventSender(builder.context).send(builder.takeBatch());
	}
}
