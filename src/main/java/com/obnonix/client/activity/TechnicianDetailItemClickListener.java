/*
 * Handles taps on rows of the technician detail list. On the comment tab it opens the detail of
 * the tapped comment.
 */
package com.obnonix.client.activity;

import android.view.View;
import android.widget.AdapterView;

class TechnicianDetailItemClickListener implements AdapterView.OnItemClickListener {
	final TechnicianDetailActivity activity;

	TechnicianDetailItemClickListener(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The tab name is compared ignoring case, and currentTab must not be null here.
		if (activity.currentTab.equalsIgnoreCase("comment")) {
			activity.openCommentDetail(position);
		} else {
			activity.currentTab.equalsIgnoreCase("order_history");
		}
	}

}
