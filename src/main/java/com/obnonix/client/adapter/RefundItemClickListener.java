package com.obnonix.client.adapter;

import android.view.View;

/**
 * Forwards a tap on a refund row to the adapter's detail screen, reading the refund at the stored
 * position when tapped.
 */
class RefundItemClickListener implements View.OnClickListener {

    final RefundAdapter adapter;
    private final int position;

    RefundItemClickListener(RefundAdapter outer, int i) {
        adapter = outer;
        position = i;
    }

    public void onClick(View v) {
        adapter.openRefundDetail(adapter.refunds.get(position), position);
    }
}
