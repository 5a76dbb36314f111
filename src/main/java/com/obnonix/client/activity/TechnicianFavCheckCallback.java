package com.obnonix.client.activity;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Reads the favourite flag of a technician into the detail screen, which the collect button then
 * toggles.
 */
class TechnicianFavCheckCallback implements ResponseCallback	{

	final TechnicianDetailActivity activity;
	
	TechnicianFavCheckCallback(TechnicianDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		// optString yields an empty string when "is_fav" is absent, so a missing key (a failed
		// request) counts as not a favourite.
		String isCollected = json.optString("is_fav");
		activity.favorite = isCollected.equalsIgnoreCase("1");
	}

}
