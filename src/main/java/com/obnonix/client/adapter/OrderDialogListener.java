/*
 * Dialog button callback holding an Order built by ServiceSubtypeAdapter.orderService. On click it
 * starts OrderWritePayActivity with that order and the adapter's technician and category ids, the
 * same extras orderService sends when no tip is shown.
 */
package com.obnonix.client.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.update.Order;

class OrderDialogListener implements DialogInterface.OnClickListener {
	final ServiceSubtypeAdapter adapter;
	private final Order order;

	OrderDialogListener(ServiceSubtypeAdapter adapter, Order order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(adapter.context, OrderWritePayActivity.class);
		intent.putExtra("order", this.order);
		intent.putExtra("technician_id", adapter.technicianId);
		intent.putExtra("category_id", adapter.categoryId);
		adapter.context.startActivity(intent);
	}
}
