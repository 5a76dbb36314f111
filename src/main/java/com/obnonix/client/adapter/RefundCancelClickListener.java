package com.obnonix.client.adapter;

import android.view.View;

/**
 * Forwards a tap on a refund row's cancel button to the adapter, reading the refund at that
 * position at click time.
 */
class RefundCancelClickListener implements View.OnClickListener {

    final RefundAdapter adapter;
    private final int position;

    RefundCancelClickListener(RefundAdapter outer, int i) {
        adapter = outer;
        position = i;
    }

    public void onClick(View v) {
        adapter.cancelRefund(adapter.refunds.get(position), position);
    }

}
