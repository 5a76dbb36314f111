package com.obnonix.client.activity;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Reads the favourite flag of a technician; the value is fetched but nothing is shown or stored
 * from it.
 */
class TechnicianFavCheckCallback implements ResponseCallback	{

	final TechnicianDetailActivity activity;
	
	TechnicianFavCheckCallback(TechnicianDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object respnse) {
		JSONObject json = (JSONObject)respnse;
		// optString yields an empty string when "is_fav" is absent, so a missing key is never
		// treated as "0".
		String isCollected = json.optString("is_fav");
		// the comparison result is not used
		isCollected.equalsIgnoreCase("0");
	}

}
