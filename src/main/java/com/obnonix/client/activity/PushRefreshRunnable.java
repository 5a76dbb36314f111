package com.obnonix.client.activity;

/**
 * Shows the push status on the UI thread for the posting callback.
 */
class PushRefreshRunnable implements Runnable	{

	final PushRegisterCallback listener;
	
	PushRefreshRunnable(PushRegisterCallback listener)	{
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.showPushStatus();
	}

}
