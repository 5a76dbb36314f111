/*
 * Forwards a tap on a complaint row to the adapter's detail screen, fetching the complaint by the
 * stored position when the tap happens.
 */
package com.obnonix.client.adapter;

import android.view.View;

class ComplainItemClickListener implements View.OnClickListener {

    final ComplainAdapter adapter;
    private final int position;

    ComplainItemClickListener(ComplainAdapter outer, int i) {
        adapter = outer;
        position = i;
    }

    public void onClick(View v) {
        adapter.openComplainDetail(adapter.complains.get(position),position);
    }
}
