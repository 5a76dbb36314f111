package com.obnonix.client.activity;

/**
 * Receives a push message and hands its handling to the UI thread.
 */
class PushMessageListener implements com.umeng.message.IUmengRegisterCallback 	{
	
	final BaseActivity activity;

	PushMessageListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void a(String s) {
		// Posted through the activity handler so processPushMessage runs on that handler's thread.
		activity.uiHandler.post(new PushRefreshRunnable(this));
	}

}
