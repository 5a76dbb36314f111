/*
 * Starts the fragment's order refresh for any message it receives, so orderView must already exist
 * from onCreateView.
 */
package com.obnonix.client.fragment;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final OrderListFragment fragment;

	RefreshHandler(OrderListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.orderView.startRefresh();
	}
	
}
