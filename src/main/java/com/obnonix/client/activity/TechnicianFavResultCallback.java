package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Reports the outcome of the favourite request on the technician screen with a toast: code "0"
 * shows the success message, and any other or missing code shows the failure message.
 */
class TechnicianFavResultCallback implements ResponseCallback 	{

	final TechnicianDetailActivity activity;
	
	TechnicianFavResultCallback(TechnicianDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		String code = json.optString("code");
		if("0".equals(code))	{
			Toast.makeText(activity.context, "收藏成功", Toast.LENGTH_SHORT).show();
		}	else	{
			Toast.makeText(activity.context, "网络有点塞车", Toast.LENGTH_SHORT).show();
		}
	}

}
