package com.obnonix.client.activity;

/**
 * Told when the push registration is done; shows the push status on the UI thread.
 */
class PushRegisterCallback implements com.umeng.message.IUmengRegisterCallback 	{
	
	final BaseActivity activity;

	PushRegisterCallback(BaseActivity activity)	{
		this.activity = activity;
	}
	
	/**
	 * registrationId is not read here.
	 */
	@Override
	public void onRegistered(String registrationId) {
		// Posted through the activity handler so showPushStatus runs on that handler's thread.
		activity.uiHandler.post(new PushRefreshRunnable(this));
	}

}
