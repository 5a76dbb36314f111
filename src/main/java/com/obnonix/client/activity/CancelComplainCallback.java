/*
 * Reacts to the reply for a complaint cancellation with a toast, and closes the detail screen
 * after either a success or a failure code.
 */
package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.util.Logger;

import org.json.JSONObject;

/**
 * Handles cancellation of a complaint.
 */
class CancelComplainCallback implements ResponseCallback	{

	final ComplainDetailActivity activity;
	
	CancelComplainCallback(ComplainDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onResponse(Object response) {
		JSONObject jsonObject = (JSONObject)response;
		Logger.logInfo("hao", "hao cancel refund jsonObject:" + jsonObject);
		// Only a "result56" of Integer.MIN_VALUE counts as a fetch failure; an absent key reads as
		// 0 and goes on to the code check.
		if(Integer.MIN_VALUE == jsonObject.optInt("result56"))	{
			Toast.makeText(activity.activityContext, "信息获取失败", Toast.LENGTH_SHORT).show();
		} else {
			String code = jsonObject.optString("code");
			// Code "0" means success; any other or missing code shows the failure toast.
			if("0".equals(code))	{
				Toast.makeText(activity.activityContext, "取消申请成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Toast.makeText(activity.activityContext, "取消申请失败", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
		}
	}

}
