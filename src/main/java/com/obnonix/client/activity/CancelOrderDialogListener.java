/*
 * Dialog button listener that passes the order id of OrderWritePayActivity's current order to its
 * cancelOrder method.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class CancelOrderDialogListener implements  DialogInterface.OnClickListener {
	final OrderWritePayActivity activity;

	CancelOrderDialogListener(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// activity.order must be non-null when the dialog is clicked.
		activity.cancelOrder(activity.order.orderId);
	}
}
