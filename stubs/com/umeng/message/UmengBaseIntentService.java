package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng push's UmengBaseIntentService (the SDK is not served). A push message is
 * delivered as the SDK does it: an Intent to this service with the message JSON in the "body"
 * extra, which is handed to onMessage(Context, Intent), the method the app's service overrides.
 */
public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
