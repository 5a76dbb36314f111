/*
 * Handles the schedule reply for a DaySchedulePanel. It first signals the panel's load-finish
 * listener. On failure it then shows a toast and reports an error to the panel's state listener.
 * On success it builds a Schedule from the reply and shows it month by month in the panel's list.
 */
package com.obnonix.client.view;

import android.widget.Toast;

import com.obnonix.client.adapter.MonthAdapter;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Schedule;
import com.obnonix.client.util.Logger;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class DayScheduleCallback implements ResponseCallback {
	final DaySchedulePanel dayPanel;
	DayScheduleCallback(DaySchedulePanel dayPanel){
		this.dayPanel = dayPanel;
	}

	@Override
	public void onResponse(Object data) {
		// The load-finish listener is notified on every response, before success or failure is checked.
		Logger.logInfo("sky", "day finish:" + this.dayPanel.loadFinishListener);
		if (this.dayPanel.loadFinishListener != null) {
			this.dayPanel.loadFinishListener.onLoadFinished();
		}
		JSONObject json = (JSONObject) data;

		if (Integer.MIN_VALUE == json.optInt("result56")) {
			Toast.makeText(this.dayPanel.context, "信息获取失败", Toast.LENGTH_SHORT)
					.show();
			this.dayPanel.notifyError();
		} else {
			JSONArray ja = json.optJSONArray("data");
			
			Schedule curSchedule = new Schedule();
			curSchedule.load(json, ja);
			
			// The months given to MonthAdapter come only from Schedule.getMonths(0, 7), together
			// with the startDate and endDate strings that loadSchedule stored on the panel before
			// the request.
			ArrayList<Date> dates = Schedule.getMonths(0, 7);
			this.dayPanel.dayAdapter = new MonthAdapter(
					this.dayPanel.context, dates, this.dayPanel.startDate,
					this.dayPanel.endDate, true, curSchedule);
			this.dayPanel.monthListView.setAdapter(this.dayPanel.dayAdapter);
			this.dayPanel.dayAdapter.notifyDataSetChanged();
			// An empty month list is reported to the panel's state listener as empty data.
			if(dates !=null && dates.size() == 0) {
				this.dayPanel.notifyEmpty();
			}
		}
	}
}
