package com.obnonix.client.view;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Sets refreshStartTime to the time for pull-down and to the -1 flag for pull-up.
 */
class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>,
		PullToRefreshBase.OnPullEventListener<ListView> {
	final MyOrderView view;
	
	OrderRefreshListener(MyOrderView view){
		this.view = view;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stores the refresh start time so the list callback can keep the indicator visible for at
		// least 500 ms.
		view.refreshStartTime = System.currentTimeMillis();
		view.setFilter(view.filter);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// -1 tells MyOrderListCallback to end the refresh at once, without the minimum delay.
		view.refreshStartTime = -1;
		view.loadOrders(view.filter);
	}

	/** setRefreshing(true) of this library version calls no refresh listener: a refresh started by code loads here. */
	@Override
	public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction) {
		if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
			onPullDownToRefresh(refreshView);
		}
	}
}
