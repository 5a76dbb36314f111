package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics' MobclickAgent (the SDK is not served): instead of sending to
 * Umeng it records each page resume/pause and event, in order, in {@link #events}.
 */
public class MobclickAgent {
	/** Recorded entries, e.g. "onResume StartActivity", "contact_technician", "enter_order_pay {from=time_calendar}". */
	public static final List<String> events = new ArrayList<String>();

	public static void onResume(Context context) {
		events.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		events.add("onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		events.add(eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		events.add(eventId + " " + attributes);
	}

	/** Umeng fetches its online parameters here; there is no Umeng server, so only the call is recorded. */
	public static void updateOnlineConfig(Context context) {
		events.add("updateOnlineConfig");
	}
}
