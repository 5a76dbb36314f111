/*
 * Fetches one URL on its own thread and delivers the reply through a handler on the main looper,
 * so the callback always runs on the UI thread.
 */
package com.obnonix.client.net;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one request off the UI thread and posts the reply to the main looper.
 */
class RequestThread extends Thread {

	final String url;
	final Object params;
	final boolean useCache;
	final ResponseCallback callback;

	RequestThread(String url, Object params, boolean useCache, ResponseCallback callback) {
		this.url = url;
		this.params = params;
		this.useCache = useCache;
		this.callback = callback;
	}

	@Override
	public void run() {
		JSONObject reply;
		try {
			reply = new JSONObject(ResourceManager.request(url, params));
			if (useCache) {
				// Only replies that parsed as JSON are cached.
				ResourceManager.cache.put(url, reply);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes an object whose only key is result56, so the callback never gets
			// null.
			reply = new JSONObject();
			try {
				reply.put("result56", Integer.MIN_VALUE);
			} catch (Exception impossible) {
			}
		}
		new Handler(Looper.getMainLooper()).post(new ReplyDelivery(callback, reply));
	}
}
