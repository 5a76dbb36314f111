package com.obnonix.client.activity;

import android.content.DialogInterface;

/**
 * Despite the name, confirming this dialog cancels the order, exactly as OrderDetailCancelListener
 * does.
 */
class OrderDetailRefundListener implements DialogInterface.OnClickListener {
	final OrderDetailActivity activity;

	OrderDetailRefundListener(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelOrder(activity.orderId);
	}
}
