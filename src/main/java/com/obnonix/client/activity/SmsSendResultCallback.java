/*
 * Shows a toast for the reply to an SMS send on SmsSendActivity. Success is code "0", and nothing
 * else on the activity changes.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class SmsSendResultCallback implements ResponseCallback {
	final SmsSendActivity activity;

	SmsSendResultCallback(SmsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if ("0".equals(json.optString("code"))) {
			Toast.makeText(activity.context, "\u6210\u529f", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.context, "\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

}
