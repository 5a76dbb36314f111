package com.obnonix.client.net;

import java.util.Map;

import android.content.Context;

/**
 * Second form of ResourceManager.
 */
public class RequestHelper {

	public static void get(Context context, String url, ResponseCallback callback) {
		ResourceManager.fetchSimple(context, url, callback);
	}

	public static void load(Context context, String url, boolean useCache, ResponseCallback callback) {
		ResourceManager.fetchAsync(context, url, useCache, callback);
	}

	public static void post(Context context, String url, Map<String, Object> params, ResponseCallback callback) {
		ResourceManager.fetchWithParams(context, url, params, callback);
	}
}
