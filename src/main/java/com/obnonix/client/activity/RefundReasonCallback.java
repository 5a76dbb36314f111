/*
 * Fills RefundApplyActivity's list of refund reasons from the data array of a server reply.
 */
package com.obnonix.client.activity;

import java.util.ArrayList;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class RefundReasonCallback implements ResponseCallback {
	final RefundApplyActivity activity;

	RefundReasonCallback(RefundApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;

		JSONArray array = json.optJSONArray("data");
		if (array != null) {
			// A fresh list replaces any earlier one. When data is absent the previous list is kept
			// untouched.
			activity.reasons = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				// optString turns each element into text, so non-string entries are stored as
				// their string form.
				activity.reasons.add(array.optString(i));
			}
		}
	}

}
