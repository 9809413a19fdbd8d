package com.bririrex.sdk.event;

import android.content.Context;

import com.bririrex.game.model.SGVar;
import com.bririrex.sdk.entity.LogEvent;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.SGUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Holds the events of the event log until they are sent: SGCore.init sets the batch size, the
 * interval and the context, and starts the timer whose task (LogEventFlushTask) sends a batch.
 */
public class LogEventBuilder {

	private static LogEventBuilder instance;

	public Context context;

	public int batchSize = 50;

	public long intervalMillis = 10000;

	public Timer timer;

	private final LinkedList<LogEvent> events = new LinkedList<LogEvent>();

	public static synchronized LogEventBuilder getInstance() {
		if (instance == null) {
			instance = new LogEventBuilder();
		}
		return instance;
	}

	/** The parameters every event carries: the game, its channel, the user and the device. */
	public static void addBaseParams(Context context, Map<String, Object> params) {
		params.put("game", SGVar.productId);
		params.put("platform", SGVar.channel);
		params.put("adChannelId", SGVar.advertiseId);
		params.put("adChannelChildId", SGVar.adChannelChildId);
		params.put("uid", SGVar.meUser.getUid());
		params.put("deviceId", DeviceInfoUtils.getDeviceId(context));
		params.put("deviceModel", DeviceInfoUtils.getDeviceModel());
		params.put("osVersion", DeviceInfoUtils.getOsVersion());
		params.put("sdkVersion", "1.7.4");
		params.put("gameVersion", SGUtils.getGameVersion(context));
	}

	/** The parameters as a URL query string, in their order. */
	public static String toParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	synchronized int add(LogEvent event) {
		events.add(event);
		return events.size();
	}

	synchronized void addAll(List<LogEvent> batch) {
		events.addAll(0, batch);
	}

	/** Takes at most batchSize of the oldest events. */
	synchronized List<LogEvent> takeBatch() {
		List<LogEvent> batch = new ArrayList<LogEvent>();
		while (!events.isEmpty() && batch.size() < batchSize) {
			batch.add(events.removeFirst());
		}
		return batch;
	}
}
