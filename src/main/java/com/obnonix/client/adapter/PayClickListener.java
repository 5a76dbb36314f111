/*
 * Starts the payment screen for one unpaid order when its row button is tapped, using the owning
 * list adapter's context.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;

import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.update.Order;

class PayClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;

    private final Order order;

    PayClickListener(OrderListAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, OrderWritePayActivity.class);
        // Besides the whole order, its category id and technician id go in as separate extras
        // under their own keys.
        intent.putExtra("order", order);
        intent.putExtra("category_id", order.categoryId);
        intent.putExtra("technician_id", order.technicianId);
        adapter.context.startActivity(intent);
    }
}
