package com.obnonix.client.net;

import org.json.JSONObject;

/**
 * Hands a reply to its callback on the UI thread.
 */
class ReplyDelivery implements Runnable {

	final ResponseCallback callback;
	final JSONObject reply;

	ReplyDelivery(ResponseCallback callback, JSONObject reply) {
		this.callback = callback;
		this.reply = reply;
	}

	@Override
	public void run() {
		// Posted to the main looper by RequestThread and by ResourceManager.fetch.
		callback.onResponse(reply);
	}
}
