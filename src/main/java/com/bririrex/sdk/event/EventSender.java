package com.bririrex.sdk.event;

import android.content.Context;
import android.os.Bundle;

import com.bririrex.game.SGFrameDataJson;
import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.interf.SGHttpRequestDelegate;
import com.bririrex.sdk.entity.LogEvent;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SGResponseJson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends a batch of events to the log URL; a batch the server does not take goes back to the queue.
 */
public class EventSender {

	final Context context;

	public EventSender(Context context) {
		this.context = context;
	}

	void send(final List<LogEvent> batch) {
		if (batch.isEmpty()) {
			return;
		}
		JSONArray array = new JSONArray();
		try {
			for (LogEvent event : batch) {
				array.put(new JSONObject().put("time", event.time).put("params", event.params));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Bundle params = new Bundle();
		params.putString("events", array.toString());
		new SGHttpClient().postAsync(ApiConfig.logUrl, params, new SGHttpRequestDelegate() {
			@Override
			public void onComplete(SGResponseJson response) {
				// The log host answers as the game API does (LogUploadDelegate): status 1000 takes it.
				if (!new SGFrameDataJson().init(response.bodyString(), true).isOK()) {
					LogEventBuilder.getInstance().addAll(batch);
				}
			}
		});
	}
}
