package com.obnonix.client.activity;

import android.view.View;

/**
 * Click listener that runs the fragment activity's setup hook.
 */
class FragmentActionClickListener implements View.OnClickListener	{

	final BaseFragmentActivity activity;
	
	FragmentActionClickListener(BaseFragmentActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onSetupHook();
	}

}
