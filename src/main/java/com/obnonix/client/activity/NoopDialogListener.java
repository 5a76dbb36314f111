/*
 * Dialog click listener for OrderWritePayActivity that takes no action when any button is pressed.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class NoopDialogListener implements  DialogInterface.OnClickListener {
	final OrderWritePayActivity activity;

	NoopDialogListener(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
