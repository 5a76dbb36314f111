/*
 * Handles the technician detail reply for TechnicianDetailActivity. It sets detailLoaded and calls
 * hideLoadingWhenDone, as the order history and schedule callbacks do with their own flags. It
 * then moves infoView into the list header, builds a Technician from the reply and hands the reply
 * to the service item and comment tab builders.
 */
package com.obnonix.client.activity;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.obnonix.client.R;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Technician;

import org.json.JSONObject;

class TechnicianDetailCallback implements ResponseCallback {
	final TechnicianDetailActivity activity;

	TechnicianDetailCallback(TechnicianDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		int result = json.optInt("result56");

		if (Integer.MIN_VALUE == result || json.optInt("code") != 0) {
			Toast.makeText(activity.context, "\u4fe1\u606f\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
		} else {
			activity.detailLoaded = true;
			activity.hideLoadingWhenDone();
			ViewGroup containerView = (ViewGroup) activity.findViewById(R.id.container);
			// A view that already has a parent cannot be added elsewhere, so infoView must leave
			// container before it becomes a list header.
			containerView.removeView(activity.infoView.getView());
			// List headers need AbsListView.LayoutParams; copying the old params keeps their width
			// and height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(activity.infoView.getView().getLayoutParams());
			activity.infoView.getView().setLayoutParams(params);
			activity.listView.getRefreshableView().addHeaderView(activity.infoView.getView());

			Technician t = new Technician();
			t.fillFromJson(json);
			activity.technician = t;
			// The same Technician object is shared by the activity and infoView, so changes
			// through one are seen by the other.
			activity.infoView.technician = t;

			activity.parseServiceItems(json);

			activity.buildCommentTabs(json);
		}
	}

}
