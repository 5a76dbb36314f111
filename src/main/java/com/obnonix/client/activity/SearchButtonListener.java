package com.obnonix.client.activity;

import android.view.View;

/**
 * The title bar's search button runs the activity's onSearchClick.
 */
class SearchButtonListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	SearchButtonListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped view is not read; what searching does is up to onSearchClick.
		activity.onSearchClick();
	}

}
