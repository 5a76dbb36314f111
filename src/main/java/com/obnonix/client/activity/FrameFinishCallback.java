/*
 * When the update manager reports a cancelled update, the frame activity is finished.
 */
package com.obnonix.client.activity;

import com.obnonix.client.update.UpdateManager;

class FrameFinishCallback implements UpdateManager.UpdateCancelCallback	{

	final FrameActivity activity;
	
	FrameFinishCallback(FrameActivity activity)	{
		this.activity = activity;
	}
	
	
	@Override
	public void onCancel() {
		activity.finish();
	}

}
