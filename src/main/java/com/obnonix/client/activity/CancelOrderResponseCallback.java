/*
 * Handles the cancel-order reply for OrderWritePayActivity: code 0 shows a success toast and
 * closes the activity, and any other code shows a failure toast.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class CancelOrderResponseCallback implements ResponseCallback {
	final OrderWritePayActivity activity;

	CancelOrderResponseCallback(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		// A reply without "code" reads as 10, so it counts as a failure.
		int status = jsonObject.optInt("code", 10);
		if (status == 0) {
			Toast.makeText(activity.context, "取消订单成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		} else
			Toast.makeText(activity.context, "取消订单失败", Toast.LENGTH_SHORT)
					.show();
	}
}
