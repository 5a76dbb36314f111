package com.obnonix.client.activity;

import android.view.View;

/**
 * Click listener that runs the fragment activity's load hook.
 */
class FragmentSecondClickListener implements View.OnClickListener	{

	final BaseFragmentActivity activity;
	
	FragmentSecondClickListener(BaseFragmentActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onLoadHook();
	}

}
