/*
 * Check-box callback that writes the box's state into the selected flag of the ServicePickAdapter
 * item at the position captured when the row was bound, so the flag lives in the data rather than
 * in the recycled view.
 */
package com.obnonix.client.adapter;

import android.widget.CompoundButton;

class PickCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ServicePickAdapter adapter;
	private final int position;

	PickCheckedListener(ServicePickAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			adapter.items.get(this.position).selected = true;
		} else {
			adapter.items.get(this.position).selected = false;
		}
	}
}
