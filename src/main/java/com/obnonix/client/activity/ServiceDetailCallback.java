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
	public void onResponse(Object obj) {
		JSONObject j = (JSONObject) obj;
		Logger.logInfo("hao", "hao json getServiceItemDetail:" + j);

		int result = j.optInt("result56");

		if (Integer.MIN_VALUE == result || j.optInt("code") != 0) {
			Toast.makeText(activity, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			String category_id = j.optString("category_id");

			if ("3".equals(category_id)) {
				activity.itemMode = 1;
				activity.bindServiceDetail(j);

			} else {
				activity.itemMode = 0;
				activity.bindServiceItem(j);
			}

		}
	}

}
