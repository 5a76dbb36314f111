/*
 * Loads MyCouponActivity's coupons. The raw "data" array is kept on the activity, and a fresh
 * CouponAdapter is attached when the array is non-empty; otherwise a failure view or a no-data
 * view is shown.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.UiHelper;

import org.json.JSONObject;

class CouponResponseCallback implements ResponseCallback {
	final MyCouponActivity activity;

	CouponResponseCallback(MyCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		Logger.logInfo("alex", "alex technician list jsonObject:" + jsonObject);
		// The loading indicator is hidden before the branch, so it clears on every reply.
		UiHelper.hideDefaultLoading(activity);
		if (Integer.MIN_VALUE == jsonObject.optInt("result56") || jsonObject.optJSONArray("data") == null) {
			Toast.makeText(activity.context, "信息获取失败", Toast.LENGTH_SHORT).show();
			UiHelper.showLoadingFailed(activity);
		} else {
			// This replaces any coupons array from an earlier load.
			activity.coupons = jsonObject.optJSONArray("data");
			if (activity.coupons.length() > 0) {
				// The qualified new is needed because CouponAdapter is an inner class of
				// MyCouponActivity.
				activity.adapter = activity.new CouponAdapter();
				activity.listView.setAdapter(activity.adapter);
				// The pull-to-refresh is marked done only on the non-empty branch.
				activity.listView.onRefreshComplete();
			} else {
				UiHelper.showNoData(activity);
			}
		}
	}
}
