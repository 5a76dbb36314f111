/*
 * Turns the refund-list reply into Refund objects added to the list passed in, then attaches a new
 * RefundAdapter over that list to MyRefundListActivity's list view.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.adapter.RefundAdapter;
import com.obnonix.client.update.Refund;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class RefundResponseCallback implements ResponseCallback {
	final MyRefundListActivity activity;
	private final ArrayList refundList;

	RefundResponseCallback(MyRefundListActivity activity, ArrayList refundList) {
		this.activity = activity;
		this.refundList = refundList;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;

		// A reply fails when it has no "data" array or when "result56" equals Integer.MIN_VALUE;
		// only a toast is shown, and the list is left as it was.
		if (Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optJSONArray("data") == null) {
			Toast.makeText(activity, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray jsonOpt = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonOpt.length(); i++) {
				Refund refund = new Refund();
				Logger.logInfo("alex",
						"alex parse my refund json:" + jsonOpt.optJSONObject(i));
				refund.fillFromJson(jsonOpt.optJSONObject(i));

				// Refunds are appended to the caller's list; nothing here clears it.
				refundList.add(refund);
			}
			activity.adapter = new RefundAdapter(activity, refundList);

			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
