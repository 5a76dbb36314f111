/*
 * Handles the server reply to a refund cancellation for RefundDetailActivity. It shows a toast
 * describing the outcome and, once a reply passes the result56 check, closes the activity whether
 * or not the server accepted the cancellation.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

class CancelRefundCallback implements ResponseCallback {
	final RefundDetailActivity activity;

	CancelRefundCallback(RefundDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		Logger.logInfo("hao", "hao cancel refund jsonObject:" + json);

		// optInt gives 0 when the key is absent, so the failure branch below runs only when the
		// reply actually carries Integer.MIN_VALUE under result56.
		int result = json.optInt("result56");

		if (Integer.MIN_VALUE == result) {
			Toast.makeText(activity.context, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			// Only the string "0" counts as success; any other code takes the else branch, which
			// also finishes the activity.
			if ("0".equals(json.optString("code"))) {
				Toast.makeText(activity.context, "\u53d6\u6d88\u7533\u8bf7\u6210\u529f", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Toast.makeText(activity.context, "\u53d6\u6d88\u7533\u8bf7\u5931\u8d25", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}

}
