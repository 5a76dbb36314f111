/*
 * Toggles the address-history panel of OrderWritePayActivity: a click on a hidden container shows
 * it and loads a fresh address fragment into it, and a click on a visible one hides it again.
 */
package com.obnonix.client.activity;

import android.view.View;

import com.obnonix.client.fragment.AddressHistoryFragment;

class AddressHistoryToggleListener implements View.OnClickListener {
	final OrderWritePayActivity activity;

	AddressHistoryToggleListener(OrderWritePayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.fragmentContainer.getVisibility() == View.GONE) {
			activity.fragmentContainer.setVisibility(View.VISIBLE);
			// A new fragment is built on every show, and the activity is passed in as its third
			// argument.
			activity.addressFragment = new AddressHistoryFragment(
					activity.context, activity.categoryId, activity);

			activity.showFragment(activity.addressFragment);
		} else {
			activity.fragmentContainer.setVisibility(View.GONE);
		}
	}
}
