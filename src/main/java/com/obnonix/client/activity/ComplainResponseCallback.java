/*
 * Turns the complaint-list reply into Complaint objects added to the list passed in, then attaches
 * a new ComplainAdapter over that list to MyComplainListActivity's list view.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.adapter.ComplainAdapter;
import com.obnonix.client.update.Complaint;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class ComplainResponseCallback implements ResponseCallback {
	final MyComplainListActivity activity;
	private final ArrayList complainList;

	ComplainResponseCallback(MyComplainListActivity activity,
			ArrayList complainList) {
		this.activity = activity;
		this.complainList = complainList;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;

		// A reply fails when it has no "data" array or when "result56" holds exactly
		// Integer.MIN_VALUE; in that case only a toast is shown.
		if (Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optJSONArray("data") == null) {
			Toast.makeText(activity, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray jsonOpt = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonOpt.length(); i++) {
				Complaint complaint = new Complaint();
				Logger.logInfo("alex",
						"alex parse my complain json:" + jsonOpt.optJSONObject(i));
				complaint.fillFromJson(jsonOpt.optJSONObject(i));

				complainList.add(complaint);
			}
			// An empty "data" array still reaches this line and installs an adapter over the list
			// as it stands.
			activity.adapter = new ComplainAdapter(activity, complainList);

			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
