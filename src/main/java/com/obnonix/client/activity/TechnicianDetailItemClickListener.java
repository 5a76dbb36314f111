package com.obnonix.client.activity;

import android.view.View;
import android.widget.AdapterView;

class TechnicianDetailItemClickListener implements AdapterView.OnItemClickListener {
	final TechnicianDetailActivity activity;

	TechnicianDetailItemClickListener(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		if (activity.currentTab.equalsIgnoreCase("comment")) {
			activity.openCommentDetail(position);
		} else {
			activity.currentTab.equalsIgnoreCase("order_history");
		}
	}

}
