/*
 * Handles the reply to a complaint submission: code "0" shows a success toast and closes the form,
 * while any other or missing code shows a failure toast and keeps the form open.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class ComplainSubmitCallback implements ResponseCallback	{

	final ComplainApplyActivity activity;
	
	ComplainSubmitCallback(ComplainApplyActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject json = (JSONObject)response;
		String code = json.optString("code");
		if("0".equals(code))	{
			Toast.makeText(activity.activityContext, "成功", Toast.LENGTH_SHORT).show();
			activity.finish();
		}	else	{
			Toast.makeText(activity.activityContext, "失败", Toast.LENGTH_SHORT).show();
		}
	}

}
