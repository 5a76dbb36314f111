/*
 * Applies a price typed into a dialog: the text goes into tvTotalPrice, and the submit button
 * turns grey and disabled for "0", or red and enabled for anything else.
 */
package com.obnonix.client.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnonix.client.R;

class PriceInputListener implements  DialogInterface.OnClickListener {
	final OrderWritePayActivity activity;
	private final EditText input;

	PriceInputListener(OrderWritePayActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the exact text "0" disables submit; "00" or an empty field still enables it.
		if(input.getText().toString().equals("0")){
			activity.btnSubmit.setEnabled(false);
			activity.btnSubmit.setBackgroundColor(activity.context.getResources().getColor(R.color.light_gray));
		}else{
			activity.btnSubmit.setEnabled(true);
			activity.btnSubmit.setBackgroundColor(activity.context.getResources().getColor(R.color.red));
		}
		activity.tvTotalPrice.setText(input.getText().toString());
	}
}
