/*
 * Fills the complaint form's reason list from the "data" array of the reply, reading each element
 * as a string.
 */
package com.obnonix.client.activity;

import java.util.ArrayList;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ComplainReasonsCallback implements ResponseCallback 	{

	final ComplainApplyActivity activity;
	
	ComplainReasonsCallback(ComplainApplyActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		JSONArray array = json.optJSONArray("data");
		// With no array the previous list is kept; otherwise a new list replaces it, so repeated
		// replies add no duplicates.
		if(array != null)	{
			activity.reasons = new ArrayList<String>();
			for(int i=0; i<array.length(); i++)	{
				activity.reasons.add(array.optString(i));
			}
		}
	}

}
