/*
 * Order-button callback that hands the row position captured at bind time to
 * ServiceSubtypeAdapter.orderService.
 */
package com.obnonix.client.adapter;

import android.view.View;

class ServiceSubtypeOrderListener implements View.OnClickListener {
	final ServiceSubtypeAdapter adapter;
	private final int position;

	ServiceSubtypeOrderListener(ServiceSubtypeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.orderService(this.position);
	}
}
