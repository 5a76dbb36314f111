/*
 * Handles each page of the technician list for TechnicianListActivity. It appends the parsed
 * Technician rows to the shared list, gives the adapter the whole list when the page added rows,
 * and switches the no-data, failure and loading views. Finally it always ends the pull-to-refresh
 * state.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.update.Technician;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class TechnicianListCallback implements ResponseCallback	{

	final TechnicianListActivity activity;
	
	TechnicianListCallback(TechnicianListActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		Logger.logInfo("hao", "hao technician list jsonObject:" + jsonObject);
		// optInt yields 0 for a missing result56, so only an explicit Integer.MIN_VALUE takes the
		// failure branch.
		if(Integer.MIN_VALUE != jsonObject.optInt("result56"))	{
			JSONArray jsonOpt = jsonObject.optJSONArray("data");
			for(int i=0; i<jsonOpt.length(); i++)	{
				Technician technician = new Technician();
				Logger.logInfo("hao", "hao addorder jsonOpt length:" + jsonOpt.optJSONObject(i));
				technician.fillFromJson(jsonOpt.optJSONObject(i));
				activity.technicians.add(technician);
			}
			
			// The adapter is only touched when this page added rows.
			if(jsonOpt.length() > 0)	{
				activity.adapter.setTechnicians(activity.technicians);
				activity.adapter.notifyDataSetChanged();
			}
			
			// Checks the total list, not this page: with 20 rows already shown, an empty page
			// leaves the no-data view hidden.
			if( activity.technicians.size() <= 0 )	{	
				UiHelper.showNoData(activity);
			}
			UiHelper.hideDefaultLoading(activity);
		}	else 	{
			Toast.makeText(activity, "信息获取失败", Toast.LENGTH_SHORT).show();
			UiHelper.showLoadingFailed(activity);
			UiHelper.hideDefaultLoading(activity);
		}
		// Runs after both branches so the pull-to-refresh indicator stops even when loading
		// failed.
		activity.listView.onRefreshComplete();
	}

}
