package com.obnonix.client.activity;

import android.view.View;

/**
 * Click on the third action triggers a data load.
 */
class ThirdActionClickListener implements View.OnClickListener	{

	final BaseActivity activity;
	
	ThirdActionClickListener(BaseActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.onLoadData();
	}

}
