/*
 * Handler for StartActivity that opens FrameActivity and finishes the start screen as soon as any
 * message arrives.
 */
package com.obnonix.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		final Intent intent = new Intent(activity, FrameActivity.class);
		activity.startActivity(intent);
		// Finishing removes StartActivity from the back stack, so pressing back in FrameActivity
		// does not return here.
		activity.finish();
	}
}
