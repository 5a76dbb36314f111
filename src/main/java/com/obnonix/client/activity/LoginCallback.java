/*
 * Handles the login reply for AccountActivity. On code "0" it stores the customer id and phone in
 * preferences, sets result 1 and finishes, which is the result OrderPayReceiver's request (code
 * 100) returns to. Code "-7" and any other code only show a toast.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;

import org.json.JSONObject;

class LoginCallback implements ResponseCallback {
	final AccountActivity activity;
	/**
	 * The phone number the login was attempted with; it is written to preferences on every reply.
	 */
	private final String phone;

	LoginCallback(AccountActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;

		Logger.logInfo("hao", "hao json login:" + json);
		if ("0".equals(json.optString("code"))) {// succeed
			Toast.makeText(activity.activityContext, "\u6210\u529f", Toast.LENGTH_SHORT).show();
			String id = json.optString("customer_id");
			String user_number = json.optString("telephone");
			String user_name = json.optString("name");
			PrefUtil.putString(activity.activityContext, "uid", id);
			PrefUtil.putString(activity.activityContext, "user_phone", user_number);
			// Result 1 tells the caller that started this screen for a result that login
			// succeeded.
			activity.setResult(1);
			activity.finish();
		} else if ("-7".equals(json.optString("code"))) {
			Toast.makeText(activity.activityContext, "\u9a8c\u8bc1\u7801\u5df2\u8fc7\u671f", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.activityContext, "\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
		// Runs after every branch, so on success it replaces the server's telephone value stored
		// just above with the phone passed in, and on failure it still records that phone.
		PrefUtil.putString(activity.activityContext, "user_phone", phone);
	}
}
