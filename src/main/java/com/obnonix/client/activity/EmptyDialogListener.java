/*
 * Dialog button listener for OrderWritePayActivity whose click takes no action; it only holds the
 * activity reference.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class EmptyDialogListener implements  DialogInterface.OnClickListener {
	final OrderWritePayActivity activity;

	EmptyDialogListener(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
