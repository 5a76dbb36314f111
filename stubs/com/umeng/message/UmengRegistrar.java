package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push's UmengRegistrar (the SDK is not served): the device token is the one
 * {@link PushAgent#enable()} made for this install and kept in SharedPreferences; "" until then.
 */
public class UmengRegistrar {
	static final String PREFS = "umeng_push";
	static final String KEY_TOKEN = "registration_id";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
	}
}
