/*
 * Dials the technician phone number of one order when the row's contact button is tapped, using
 * the owning list adapter's context.
 */
package com.obnonix.client.adapter;

import android.view.View;

import com.obnonix.client.update.Order;
import com.obnonix.client.util.AppUtils;

class ContactClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;

    private final Order order;

    ContactClickListener(OrderListAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        AppUtils.dial(adapter.context, order.technicianTel);
    }
}
