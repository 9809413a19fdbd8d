package com.bririrex.sdk.event;

import com.bririrex.sdk.entity.LogEvent;

/**
 * Queues an event for the event log; a full batch is sent at once, the rest by the timer.
 */
public final class EventDispatcher {

	public static void dispatch(EventSender sender, LogEvent event) {
		LogEventBuilder builder = LogEventBuilder.getInstance();
		if (builder.add(event) >= builder.batchSize) {
			sender.send(builder.takeBatch());
		}
	}
}
