package com.obnonix.client.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.f {
	final SearchTechnicianListActivity activity;

    SearchRefreshListener(SearchTechnicianListActivity activity){
        this.activity = activity;
    }

	@Override
	public void a(PullToRefreshBase refreshView) {
		activity.startSort(activity.keyword, activity.sortType);
	}

	@Override
	public void b(PullToRefreshBase refreshView) {
		activity.loadPage(activity.keyword, activity.sortType);
	}
}
