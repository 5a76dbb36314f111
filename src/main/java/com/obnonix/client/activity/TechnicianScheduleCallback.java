/*
 * Handles the technician schedule reply for TechnicianDetailActivity. On success it sets
 * scheduleLoaded, calls hideLoadingWhenDone and builds the schedule adapter from the reply.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class TechnicianScheduleCallback implements ResponseCallback {
	final TechnicianDetailActivity activity;

	TechnicianScheduleCallback(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		int result = json.optInt("result56");
		// A failure is either a nonzero code or an explicit Integer.MIN_VALUE result56. In that
		// case scheduleLoaded stays unset and only a toast is shown.
		if (Integer.MIN_VALUE == result || json.optInt("code") != 0) {
			Toast.makeText(activity.context, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			activity.scheduleLoaded = true;
			activity.hideLoadingWhenDone();

			activity.buildScheduleAdapter(json);
		}
	}

}
