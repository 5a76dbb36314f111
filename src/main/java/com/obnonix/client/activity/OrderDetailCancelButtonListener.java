package com.obnonix.client.activity;

import android.content.DialogInterface;

/**
 * The cancel button's dialog: confirming it cancels the order, exactly as OrderDetailCancelListener
 * does.
 */
class OrderDetailCancelButtonListener implements DialogInterface.OnClickListener {
	final OrderDetailActivity activity;

	OrderDetailCancelButtonListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is not read, so every dialog button given this listener cancels the order.
		activity.cancelOrder(activity.orderId);
	}
}
