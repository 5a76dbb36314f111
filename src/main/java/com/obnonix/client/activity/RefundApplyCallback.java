/*
 * Handles the reply to a refund application. Code "0" closes RefundApplyActivity with a success
 * toast. Every other code shows one fixed message and keeps the screen open.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class RefundApplyCallback implements ResponseCallback {
	final RefundApplyActivity activity;

	RefundApplyCallback(RefundApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		// Any code other than "0", including a missing one, gets the same message no matter what
		// the server actually returned.
		if ("0".equals(json.optString("code"))) {
			String id = json.optString("customer_id");

			Toast.makeText(activity.context, "\u6210\u529f", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			Toast.makeText(activity.context, "\u5df2\u7533\u8bf7\u8fc7\u9000\u6b3e,\u4e0d\u53ef\u91cd\u65b0\u7533\u8bf7", Toast.LENGTH_SHORT).show();
		}
	}

}
