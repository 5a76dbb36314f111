/*
 * Handles the cancel-order reply for OrderDetailActivity: code 0 shows a success toast and closes
 * the screen, and anything else shows a failure toast.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class OrderCancelResponseCallback implements ResponseCallback {
	final OrderDetailActivity activity;

	OrderCancelResponseCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		// Defaulting to 10 makes a reply without "code" count as a failure.
		int status = jsonObject.optInt("code", 10);
		if (status == 0) {
			Toast.makeText(activity.context, "取消订单成功", Toast.LENGTH_SHORT)
					.show();
			activity.finish();
		} else
			Toast.makeText(activity.context, "取消订单失败", Toast.LENGTH_SHORT)
					.show();
	}
}
