/*
 * Opens the comment screen for one order when its row button is tapped. The order goes in as the
 * "order" extra, and the activity starts from the owning list adapter's context.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;

import com.obnonix.client.activity.SendCommentActivity;
import com.obnonix.client.update.Order;

class CommentClickListener implements View.OnClickListener {
    final OrderListAdapter adapter;

    private final Order order;

    CommentClickListener(OrderListAdapter adapter, Order order) {
        this.adapter = adapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SendCommentActivity.class);
        intent.putExtra("order", order);
        adapter.context.startActivity(intent);
    }
}
