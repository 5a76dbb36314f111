/*
 * On click, starts the frame activity and finishes the guide.
 */
package com.obnonix.client.activity;

import android.content.Intent;
import android.view.View;

class GuideEnterClickListener implements View.OnClickListener	{

	final GuideActivity activity;
	
	GuideEnterClickListener(GuideActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, FrameActivity.class);
		activity.startActivity(intent);
		// Finishing keeps the guide off the back stack, so going back from the frame does not
		// return to it.
		activity.finish();
	}
	
}
