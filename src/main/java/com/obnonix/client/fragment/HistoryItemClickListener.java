/*
 * Click listener for one address history row that passes the text of that row's TextView to the
 * owning fragment's listener.
 */
package com.obnonix.client.fragment;

import android.view.View;
import android.widget.TextView;

class HistoryItemClickListener implements View.OnClickListener {
	final AddressHistoryFragment owner;
	private final TextView textView;

	HistoryItemClickListener(AddressHistoryFragment fragment, TextView v) {
		this.owner = fragment;
		this.textView = v;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onKeywordSelected(textView.getText().toString());
	}
	
	
}
