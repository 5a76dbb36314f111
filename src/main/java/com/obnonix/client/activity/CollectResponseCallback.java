/*
 * Parses the favourites reply for MyCollectActivity into Technician objects appended to
 * activity.items, then hands that list to the adapter. A missing "data" array shows a failure
 * view, and an empty one shows the no-data view.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.update.Technician;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class CollectResponseCallback implements ResponseCallback {
	final MyCollectActivity activity;

	CollectResponseCallback(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.logInfo("alex", "alex technician list jsonObject:" + jsonObject);
		// The loading indicator is hidden before the branch, so it clears on success and on
		// failure alike.
		UiHelper.hideDefaultLoading(activity);
		if (Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optJSONArray("data") == null) {
			Toast.makeText(activity, "信息获取失败", Toast.LENGTH_SHORT).show();
			UiHelper.showLoadingFailed(activity);
		} else {
			JSONArray jsonOpt = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonOpt.length(); i++) {
				Technician t = new Technician();
				Logger.logInfo("alex",
						"alex addorder jsonOpt length:"
								+ jsonOpt.optJSONObject(i));
				t.fillFromJson(jsonOpt
						.optJSONObject(i));
				// Items are appended, not replaced; nothing in this callback clears the list.
				activity.items.add(t);
			}
			if (jsonOpt.length() > 0) {
				activity.adapter.setTechnicians(activity.items);
				activity.adapter.notifyDataSetChanged();
				// The pull-to-refresh state is completed only when at least one item arrived.
				activity.listView.onRefreshComplete();
			} else {
				UiHelper.showNoData(activity);
			}
		}

	}
}
