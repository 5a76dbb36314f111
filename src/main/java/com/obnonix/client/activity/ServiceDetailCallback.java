/*
 * Handles the service item detail reply for ServiceDetailActivity. It sets itemMode and passes the
 * whole reply to one of two binding methods, chosen by category_id.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

class ServiceDetailCallback implements ResponseCallback {

	final ServiceDetailActivity activity;

	ServiceDetailCallback(ServiceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		Logger.logInfo("hao", "hao json getServiceItemDetail:" + json);

		int result = json.optInt("result56");

		// A missing code reads as 0 and counts as success; a nonzero code or an explicit
		// Integer.MIN_VALUE result56 shows the failure toast.
		if (Integer.MIN_VALUE == result || json.optInt("code") != 0) {
			Toast.makeText(activity, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			String category_id = json.optString("category_id");

			// category_id "3" sets itemMode 1 and calls bindServiceDetail. Any other value,
			// including a missing one, sets mode 0 and calls bindServiceItem.
			if ("3".equals(category_id)) {
				activity.itemMode = 1;
				activity.bindServiceDetail(json);

			} else {
				activity.itemMode = 0;
				activity.bindServiceItem(json);
			}

		}
	}

}
