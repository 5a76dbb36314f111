/*
 * Handles search result pages for SearchTechnicianListActivity. When page is 0 the list is
 * cleared, so the first page replaces the results and later pages add to them. Each data element
 * is parsed into a Technician and appended. The adapter then receives the whole list, and the
 * loading and no-data views are switched to match.
 */
package com.obnonix.client.activity;

import android.view.View;
import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchListCallback implements ResponseCallback {
	final SearchTechnicianListActivity activity;

	SearchListCallback(SearchTechnicianListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		// The clear happens before the failure check, so a failed first-page request also leaves
		// the list empty.
		if (activity.page == 0 && activity.technicians != null) {
			activity.technicians.clear();
		}
		JSONObject json = (JSONObject) response;

		int result = json.optInt("result56");

		// An absent result56 reads as 0, so only an explicit Integer.MIN_VALUE shows the failure
		// views.
		if (Integer.MIN_VALUE == result) {
			Toast.makeText(activity, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
			UiHelper.hideDefaultLoading(activity);
			UiHelper.showLoadingFailed(activity);
		} else {
			JSONArray array = json.optJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Technician technician = new Technician();
				Logger.logInfo("hao", "hao addorder jsonOpt length:" + array.optJSONObject(i));
				technician.fillFromJson(array.optJSONObject(i));
				activity.technicians.add(technician);
			}
			activity.listView.setVisibility(View.VISIBLE);
			Logger.logInfo("sky", "ttt:" + activity.technicians);
			activity.adapter.setTechnicians(activity.technicians);
			activity.adapter.notifyDataSetChanged();
			UiHelper.hideDefaultLoading(activity);
			// The no-data view depends on the total list size, not on this page; an empty later
			// page keeps the earlier rows and no no-data view.
			if (activity.technicians.size() > 0) {
				UiHelper.hideNoData(activity);
			} else {
				UiHelper.showNoData(activity);
			}
		}
	}
}
