package com.obnonix.client.activity;

import android.view.View;

/**
 * Click on the first action closes the activity.
 */
class FirstActionClickListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	FirstActionClickListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.finishSelf();
	}

}
