package com.obnonix.client.activity;

import android.widget.Toast;

import com.obnonix.client.net.ResponseCallback;

import org.json.JSONObject;

class SmsCodeCallback implements ResponseCallback {
	final SmsSendActivity activity;

	SmsCodeCallback(SmsSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object obj) {
		JSONObject jo = (JSONObject) obj;
		if ("0".equals(jo.optString("code"))) {
			Toast.makeText(activity.context, jo.optString("validate_code"), Toast.LENGTH_SHORT).show();
			activity.validateCode = jo.optString("validate_code");
		} else {
			Toast.makeText(activity.context, "\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

}
