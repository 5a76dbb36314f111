package com.obnonix.client.activity;

import android.view.View;

/**
 * The title bar's collect button runs the activity's onCollectClick.
 */
class CollectButtonListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	CollectButtonListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped view is not read; what collecting does is up to onCollectClick.
		activity.onCollectClick();
	}

}
