package com.obnonix.client.activity;

import android.view.View;

/**
 * Click on the second action runs the extra setup hook.
 */
class SecondActionClickListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	SecondActionClickListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onExtraSetup();
	}

}
