/*
 * Caches the coupon list from a server reply in preferences, under a key derived from the key
 * passed by the technician detail screen.
 */
package com.obnonix.client.activity;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;

class CouponCacheCallback implements ResponseCallback {
	final TechnicianDetailActivity activity;
	/**
	 * Prefix for the preference key; for example "12" becomes the key "12_coupon".
	 */
	private final String cacheKey;

	CouponCacheCallback(TechnicianDetailActivity activity, String cacheKey) {
		this.activity = activity;
		this.cacheKey = cacheKey;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		Logger.logInfo("whoasksk", "coupon:" + json);
		JSONArray array = json.optJSONArray("data");
		if (array != null && array.length() > 0) {
			PrefUtil.putString(activity.context, cacheKey + "_coupon", array.toString());
		} else {
			// A missing or empty data array writes an empty string, so the next read does not
			// return a list cached earlier.
			PrefUtil.putString(activity.context, cacheKey + "_coupon", "");
		}
	}

}
