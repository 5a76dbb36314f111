/*
 * Handles an order-list reply for a MyOrderView. On success it records the server time, appends
 * one Order per entry of the data array to view.orders, refreshes the adapter and ends the
 * pull-to-refresh indicator. On failure it only shows a toast and leaves the indicator as it is.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class MyOrderListCallback implements ResponseCallback {
	final MyOrderView view;
	
	MyOrderListCallback(MyOrderView view){
		this.view = view;
	}

	@Override
	public void onResponse(Object data) {
		JSONObject json = (JSONObject) data;

		// A failed request (Integer.MIN_VALUE result) or a reply without the orders array, such as
		// the server's error reply, is a failure.
		if (Integer.MIN_VALUE == json.optInt("result56") || json.optJSONArray("data") == null) {
			Toast.makeText(this.view.context, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray ja = json.optJSONArray("data");
			
			Logger.logInfo("sky", "orders:"+data);
			// The reply's server_time goes to ApplicationLin.updateMaxTimestamp; optLong gives 0
			// when the key is missing.
			ApplicationLin.updateMaxTimestamp(json.optLong("server_time"));
			for (int i = 0; i < ja.length(); i++) {
				Order order = new Order();

				Logger.logInfo("hao", "hao addorder jsonOpt length:"
						+ ja.optJSONObject(i));
				order.fillFromJson(ja.optJSONObject(i));

				this.view.orders.add(order);
			}
			
			// The adapter receives the whole accumulated orders list, not only the entries from
			// this reply.
			this.view.orderAdapter.setOrders(this.view.orders);
			this.view.orderAdapter.notifyDataSetChanged();
			if (this.view.refreshStartTime == -1) {
				this.view.ordersList.onRefreshComplete();
			} else {
				// keep the refresh indicator visible for at least 500 ms
				long curTime = System.currentTimeMillis();
				if (curTime - this.view.refreshStartTime < 500) {
					// For example, a reply 200 ms after a pull-down posts message 1 with a 300 ms
					// delay, and MyOrderViewHandler then ends the refresh.
					this.view.handler.sendEmptyMessageDelayed(1, 500
							- (curTime - this.view.refreshStartTime));
				} else {
					this.view.ordersList.onRefreshComplete();
				}
			}
		}
	}
}
