/*
 * Opens the order payment screen when the first-order tip's button is pressed, carrying the order
 * plus the technician and category ids as extras. AppUtils.startOrderPay builds the same intent
 * directly when no tip is shown, so the extra keys here must stay in step with it.
 */
package com.obnonix.client.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.obnonix.client.activity.OrderWritePayActivity;
import com.obnonix.client.update.Order;

class OrderPayListener implements DialogInterface.OnClickListener {
    
    private final Order order;
    private final Context context;
    private final String technicianId;
    private final String categoryId;
    
    /**
     * Takes technicianId before categoryId, the reverse of startOrderPay's parameters, so callers
     * must pass them in this order.
     */
    OrderPayListener(Order order, Context context, String technicianId, String categoryId) {
        this.order = order;
        this.context = context;
        this.technicianId = technicianId;
        this.categoryId = categoryId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("order", order);
        intent.setClass(context, OrderWritePayActivity.class);
        intent.putExtra("technician_id", technicianId);
        intent.putExtra("category_id", categoryId);
        context.startActivity(intent);
    }
}
