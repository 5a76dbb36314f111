/*
 * Handles the time-slot reply for a TechnicianScheduleView. It first signals the view's
 * dateListener, if one is set. On failure it only shows a toast. On success it groups the slots
 * with Schedule.buildTimeSlots, binds a TimeScheduleAdapter to slotListView and marks the view
 * loaded.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.adapter.TimeScheduleAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Schedule;
import com.obnonix.client.update.Stamped;
import com.obnonix.client.util.Logger;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class TimeScheduleCallback implements ResponseCallback {
	final TechnicianScheduleView owner;
	TimeScheduleCallback(TechnicianScheduleView curView){
		this.owner = curView;
	}
	
	@Override
	public void onResponse(Object data) {
		Logger.logInfo("sky", "tt finish:" + this.owner.dateListener);
		if (this.owner.dateListener != null) {
			this.owner.dateListener.onLoadFinished();
		}
		JSONObject json = (JSONObject) data;

		if (Integer.MIN_VALUE == json.optInt("result56")) {
			Toast.makeText(this.owner.context, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			JSONArray ja = json.optJSONArray("data");
			ArrayList<ArrayList<Stamped>> allItems = null;
			try {
				// If building the slots throws ParseException, the stack trace is printed and the
				// adapter is built with a null slot list.
				allItems = Schedule.buildTimeSlots(this.owner.context, ja, json);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			this.owner.adapter = new TimeScheduleAdapter(this.owner.context,
					allItems, this.owner.categoryId, this.owner.technicianId,
					this.owner.pickable);
			// The info view becomes a header above the slots only when the schedule view was built
			// with one; it is added before the adapter is set.
			if(this.owner.infoView != null){
				this.owner.slotListView.getRefreshableView().addHeaderView(this.owner.infoView.getView());
			}
			this.owner.slotListView.setAdapter(this.owner.adapter);
			this.owner.adapter.notifyDataSetChanged();
			
			this.owner.loaded = true;
		}

	}

}
