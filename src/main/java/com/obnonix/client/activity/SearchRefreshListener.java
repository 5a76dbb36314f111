/*
 * Connects the pull-to-refresh list on the search screen to the activity. Both directions pass the
 * activity's current keyword and sortType, and the keyword is null after the clear button has been
 * used.
 */
package com.obnonix.client.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final SearchTechnicianListActivity activity;

    SearchRefreshListener(SearchTechnicianListActivity activity){
        this.activity = activity;
    }

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down calls startSort, not loadPage.
		activity.startSort(activity.keyword, activity.sortType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up asks loadPage for more results with the same keyword and sort.
		activity.loadPage(activity.keyword, activity.sortType);
	}
}
