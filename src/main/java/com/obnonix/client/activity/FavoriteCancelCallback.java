/*
 * Turns the server reply to removing a favorite into a toast. It changes no state on
 * TechnicianDetailActivity and only reports success or failure.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class FavoriteCancelCallback implements ResponseCallback {

	final TechnicianDetailActivity activity;

	FavoriteCancelCallback(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;

		String result = json.optString("code");
		// Any value other than the string "0", including a missing code, which optString returns
		// as an empty string, gets the failure toast.
		if ("0".equals(result)) {
			Toast.makeText(activity.context, "\u53d6\u6d88\u6536\u85cf\u6210\u529f", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.context, "\u7f51\u7edc\u6709\u70b9\u585e\u8f66", Toast.LENGTH_SHORT).show();
		}
	}

}
