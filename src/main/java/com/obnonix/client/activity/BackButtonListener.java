package com.obnonix.client.activity;

import android.view.View;

/**
 * The title bar's back button closes the activity.
 */
class BackButtonListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	BackButtonListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped view is not read, so one listener fits any back button.
		activity.finishSelf();
	}

}
