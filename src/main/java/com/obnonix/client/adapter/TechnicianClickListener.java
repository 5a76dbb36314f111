/*
 * Click callback that opens the technician detail screen through
 * ServiceListAdapter.openTechnicianDetail for the position captured when the row was bound.
 */
package com.obnonix.client.adapter;

import android.view.View;

class TechnicianClickListener implements View.OnClickListener {
	final ServiceListAdapter adapter;
	private final int position;

	TechnicianClickListener(ServiceListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		adapter.openTechnicianDetail(this.position);
	}
}
