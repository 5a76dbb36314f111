/*
 * Loads a technician's order history into TechnicianDetailActivity. On failure it calls
 * onRequestError. On success it sets historyLoaded, calls hideLoadingWhenDone as
 * TechnicianDetailCallback and TechnicianScheduleCallback do with their own flags, then parses
 * each data element into an Order and appends it to orderItems.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.adapter.OrderHistoryAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Order;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class OrderHistoryCallback implements ResponseCallback {
	final TechnicianDetailActivity activity;

	OrderHistoryCallback(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;

		int result = json.optInt("result56");
		if (Integer.MIN_VALUE == result) {
			Toast.makeText(activity.context, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
			activity.onRequestError();
		} else {
			// The flag is set and hideLoadingWhenDone is called even when the data array turns out
			// to be missing or empty.
			activity.historyLoaded = true;
			activity.hideLoadingWhenDone();
			JSONArray array = json.optJSONArray("data");
			if (array != null && array.length() > 0) {
				// optLong gives 0 when server_time is absent, and that value is still passed to
				// updateMaxTimestamp.
				long serverTime = json.optLong("server_time");
				ApplicationLin.updateMaxTimestamp(serverTime);
				for (int i = 0; i < array.length(); i++) {
					Order order = new Order();
					Logger.logInfo("hao", "hao addorder jsonOpt length:" + array.optJSONObject(i));
					order.fillFromJson(array.optJSONObject(i));
					activity.orderItems.add(order);
					// A new adapter over the whole orderItems list is built on every pass, so
					// after the loop historyAdapter holds every order appended so far.
					activity.historyAdapter = new OrderHistoryAdapter(activity.context, activity.orderItems);
				}
			}
		}
	}

}
