package com.obnonix.client.activity;

import android.content.Context;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.AppUtils;

import org.json.JSONObject;

/**
 * Marks push registration as submitted through AppUtils unless the reply's "result56" equals
 * Integer.MIN_VALUE; a missing key reads as 0, so it also counts as submitted.
 */
class RegisterDeviceCallback implements ResponseCallback 	{

	private final Context context;
	
	RegisterDeviceCallback(Context context)	{
		this.context = context;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		if(Integer.MIN_VALUE != json.optInt("result56"))	{
			AppUtils.reportPushSubmitted(context, true);
		}
	}

}
