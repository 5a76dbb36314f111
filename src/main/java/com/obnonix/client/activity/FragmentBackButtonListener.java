package com.obnonix.client.activity;

import android.view.View;

/**
 * The title bar's back button runs the fragment activity's onBackClick.
 */
class FragmentBackButtonListener implements View.OnClickListener	{

	final BaseFragmentActivity activity;
	
	FragmentBackButtonListener(BaseFragmentActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// The tapped view is not read; what going back does is up to onBackClick.
		activity.onBackClick();
	}

}
