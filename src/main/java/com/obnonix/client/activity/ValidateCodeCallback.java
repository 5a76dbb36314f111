/*
 * Stores the validate_code from a server reply on AccountActivity.
 */
package com.obnonix.client.activity;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class ValidateCodeCallback implements ResponseCallback {
	final AccountActivity activity;

	ValidateCodeCallback(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		// No code is checked; a reply without the key stores the empty string that optString
		// returns.
		activity.validateCode = json.optString("validate_code");
	}
}
