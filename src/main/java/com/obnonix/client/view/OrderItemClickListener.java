/*
 * Opens a screen when an order in MyOrderView's list is tapped. An unpaid order goes to the
 * payment screen with the order, its category id and its technician id. Any other order goes to
 * the detail screen with its order id and the order.
 */
package com.obnonix.client.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obnonix.client.activity.OrderDetailActivity;
import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.util.AppConstants;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final MyOrderView view;

	OrderItemClickListener(MyOrderView view) {
		this.view = view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView,
			int position, long id) {
		// positions are shifted by one because of the list header
		if (AppConstants.ORDER_STATUS_UNPAID.equals(view.orders.get(position - 1).orderStatus)) {
			Intent i = new Intent(this.view.context, OrderWritePayActivity.class);
			i.putExtra("order", this.view.orders.get(position - 1));
			i.putExtra("category_id", this.view.orders.get(position - 1).categoryId);
			i.putExtra("technician_id", this.view.orders.get(position - 1).technicianId);
			this.view.context.startActivity(i);
		} else {
			Intent intent = new Intent();
			intent.setClass(this.view.context, OrderDetailActivity.class);
			intent.putExtra("order_id", this.view.orders.get(position - 1).orderId);
			intent.putExtra("order", this.view.orders.get(position - 1));
			this.view.context.startActivity(intent);
		}
	}
}
