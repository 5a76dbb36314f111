/*
 * A dialog button listener with an empty body, so pressing that button only lets the dialog close.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class DialogNoopListener implements android.content.DialogInterface.OnClickListener	{

	final FrameActivity activity;
	
	DialogNoopListener(FrameActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
