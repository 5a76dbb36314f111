package com.obnonix.client.activity;

/**
 * Runs push processing on the UI thread for the posting listener.
 */
class PushRefreshRunnable implements Runnable	{

	final PushMessageListener listener;
	
	PushRefreshRunnable(PushMessageListener listener)	{
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.activity.processPushMessage();
	}

}
