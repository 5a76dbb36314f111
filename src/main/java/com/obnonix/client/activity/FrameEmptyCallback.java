/*
 * An update-check callback that does nothing when the update manager reports a check.
 */
package com.obnonix.client.activity;

import com.obnonix.client.update.UpdateManager;

class FrameEmptyCallback implements UpdateManager.UpdateCheckCallback	{

	final FrameActivity activity;
	
	FrameEmptyCallback(FrameActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onCheck() {
		
	}

}
