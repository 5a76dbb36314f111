/*
 * A dialog button that cancels pending AndroidQuery ajax requests and then finishes the frame
 * activity.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class LogoutDialogPositiveListener implements android.content.DialogInterface.OnClickListener	{

	final FrameActivity activity;
	
	LogoutDialogPositiveListener(FrameActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		com.androidquery.callback.AjaxCallback.cancel();
		activity.finish();
	}

}
