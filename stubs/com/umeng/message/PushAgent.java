package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent (the SDK is not served). Enabling registers the install
 * with a device token made once and kept in SharedPreferences (UmengRegistrar.PREFS); messages
 * reach the app through its UmengBaseIntentService.
 */
public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private IUmengRegisterCallback registerCallback;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/** One agent per application; a new application (as each Robolectric test makes) gets a new one. */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setRegisterCallback(IUmengRegisterCallback callback) {
		this.registerCallback = callback;
	}

	/** Turns push on; the first time, registers the install and tells the register callback its token. */
	public void enable() {
		prefs().edit().putBoolean("enabled", true).commit();
		if (!isRegistered()) {
			String token = UUID.randomUUID().toString().replace("-", "");
			prefs().edit().putString(UmengRegistrar.KEY_TOKEN, token).commit();
			if (registerCallback != null) {
				registerCallback.onRegistered(token);
			}
		}
	}

	/** The SDK reports a launch here; there is no Umeng server to report to. */
	public void onAppStart() {
	}

	public boolean isEnabled() {
		return prefs().getBoolean("enabled", false);
	}

	public boolean isRegistered() {
		return !"".equals(getRegistrationId());
	}

	public String getRegistrationId() {
		return UmengRegistrar.getRegistrationId(context);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE);
	}
}
