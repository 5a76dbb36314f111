package com.obnonix.client.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Only the pull-down callback reloads the favourites; pull-up does nothing, so one pull direction has no effect.
 */
class CollectRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	final MyCollectActivity activity;

	CollectRefreshListener(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.fetchCollects();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}
}
