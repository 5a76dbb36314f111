/*
 * Keeps OrderWritePayActivity's quantity field from staying empty: clearing the field shows a
 * toast, puts "1" back and recomputes the total.
 */
package com.obnonix.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class PayAmountWatcher implements TextWatcher {
	final OrderWritePayActivity activity;

	PayAmountWatcher(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if ("".equals(s.toString())) {
			Toast.makeText(activity.context, "数量不能少于1", Toast.LENGTH_SHORT).show();
			// Setting "1" fires onTextChanged again, but the text is then not empty, so the
			// handler does nothing more.
			activity.etTotalCount.setText("1");
			activity.updateTotalPrice();
		}
	}
}
