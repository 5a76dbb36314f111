/*
 * Any click on the view it is attached to asks the complaint detail activity to open the order
 * detail.
 */
package com.obnonix.client.activity;

import android.view.View;

class ComplainDetailClickListener implements View.OnClickListener	{

	final ComplainDetailActivity activity;
	
	ComplainDetailClickListener(ComplainDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.openOrderDetail();
	}

}
