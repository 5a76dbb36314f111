package com.obnonix.client.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Only the a callback reloads the favourites; b does nothing, so one pull direction has no effect.
 */
class CollectRefreshListener implements
		PullToRefreshBase.OnRefreshListener2 {
	final MyCollectActivity activity;

	CollectRefreshListener(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(PullToRefreshBase refreshView) {
		activity.fetchCollects();
	}

	@Override
	public void b(PullToRefreshBase refreshView) {

	}
}
