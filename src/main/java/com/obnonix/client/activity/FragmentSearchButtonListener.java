package com.obnonix.client.activity;

import android.view.View;

/**
 * The title bar's search button runs the fragment activity's onSearchClick.
 */
class FragmentSearchButtonListener implements View.OnClickListener	{

	final BaseFragmentActivity activity;
	
	FragmentSearchButtonListener(BaseFragmentActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped view is not read; what searching does is up to onSearchClick.
		activity.onSearchClick();
	}

}
