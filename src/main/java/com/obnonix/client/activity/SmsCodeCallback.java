/*
 * Handles the reply to a request for an SMS code on SmsSendActivity. On code "0" it shows the
 * returned validate_code and stores it on the activity for later checks.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class SmsCodeCallback implements ResponseCallback {
	final SmsSendActivity activity;

	SmsCodeCallback(SmsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		if ("0".equals(json.optString("code"))) {
			Toast.makeText(activity.context, json.optString("validate_code"), Toast.LENGTH_SHORT).show();
			// The stored value is what the activity later holds as validateCode; on failure the
			// previous value is left unchanged.
			activity.validateCode = json.optString("validate_code");
		} else {
			Toast.makeText(activity.context, "\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

}
