/*
 * Row-click callback for ServiceSubtypeAdapter. With the adapter in mode 1 it opens the detail
 * screen for the captured position; in any other mode it broadcasts that item as the selection.
 */
package com.obnonix.client.adapter;

import android.view.View;

class ServiceSubtypeItemListener implements View.OnClickListener {
	final ServiceSubtypeAdapter adapter;
	private final int position;

	ServiceSubtypeItemListener(ServiceSubtypeAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		if (adapter.mode == 1) {
			adapter.openServiceDetail(this.position);
		} else {
			adapter.broadcastSelection(adapter.items.get(this.position));
		}
	}
}
