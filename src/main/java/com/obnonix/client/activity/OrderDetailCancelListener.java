/*
 * Dialog button listener that passes OrderDetailActivity's orderId field to its cancelOrder
 * method.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;

class OrderDetailCancelListener implements DialogInterface.OnClickListener {
	final OrderDetailActivity activity;

	OrderDetailCancelListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelOrder(activity.orderId);
	}
}
