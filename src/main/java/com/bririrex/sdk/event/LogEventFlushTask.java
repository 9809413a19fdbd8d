package com.bririrex.sdk.event;

import java.util.TimerTask;

/**
 * The event log's timer task: sends a batch of the waiting events.
 */
public class LogEventFlushTask extends TimerTask {

	private final LogEventBuilder builder;

	public LogEventFlushTask(LogEventBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void run() {
		new EventSender(builder.context).send(builder.takeBatch());
	}
}
