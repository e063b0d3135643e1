/*
 * Builds parameter maps for custom events and forwards each event to the analytics track call
 * under the "event.onEvent" tag, together with the event id and the map.
 */
package com.belletra.jsbc.thridparty.report;

import android.content.Context;

import com.standin.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义事件统计。
 */
public class Event {
	/**
	 * 创建事件参数表，含一个参数；调用者可继续put。
	 */
	public static Map<String, Object> create(String key, String value) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(key, value);
		return data;
	}

	public void onEvent(Context context, String eventId, Map<String, Object> data) {
		// The context argument is not used here; only eventId and data reach the tracker.
		Analytics.track("event.onEvent", eventId, data);
	}
}
