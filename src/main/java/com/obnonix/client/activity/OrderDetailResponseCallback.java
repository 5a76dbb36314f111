/*
 * Records the server time and fills OrderDetailActivity with the order from the detail reply,
 * unless the reply signals failure, in which case a toast is shown.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.update.Order;
import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class OrderDetailResponseCallback implements ResponseCallback {
	final OrderDetailActivity activity;

	OrderDetailResponseCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		// optInt defaults to 0, so a reply with no "code" passes as a success.
		if (Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optInt("code") != 0) {
			Toast.makeText(activity.context, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			ApplicationLin
					.updateMaxTimestamp(jsonObject.optInt("server_time"));
			activity.order = new Order();
			// The whole reply object serves as the order's JSON, not a nested field.
			activity.order.fillFromJson(jsonObject);
			activity.showOrder(activity.order);
		}
	}
}
