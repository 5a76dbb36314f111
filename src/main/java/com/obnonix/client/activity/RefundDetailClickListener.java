/*
 * Sends every click on a view of RefundDetailActivity to openOrderDetail, without checking which
 * view was clicked.
 */
package com.obnonix.client.activity;

import android.view.View;

class RefundDetailClickListener implements View.OnClickListener {
	final RefundDetailActivity activity;

	RefundDetailClickListener(RefundDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openOrderDetail();
	}

}
