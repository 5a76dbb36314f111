/*
 * Forwards a tap on a row's cancel button to the adapter, fetching the complaint by position at
 * click time so it reflects the list's current content.
 */
package com.obnonix.client.adapter;

import android.view.View;

class ComplainCancelClickListener implements View.OnClickListener {

    final ComplainAdapter adapter;
    private final int position;

    ComplainCancelClickListener(ComplainAdapter outer, int i) {
        adapter = outer;
        position = i;
    }

    public void onClick(View v) {
        adapter.cancelComplain(adapter.complains.get(position),position);
    }

}
