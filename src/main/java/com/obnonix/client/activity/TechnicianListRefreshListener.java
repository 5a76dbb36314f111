package com.obnonix.client.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Maps the technician list's pull gestures to the activity using its current sortType: pulling
 * down calls changeSort with that same sort, and pulling up calls loadTechnicians with it.
 */
class TechnicianListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> 	{

	final TechnicianListActivity activity;
	
	TechnicianListRefreshListener(TechnicianListActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.changeSort(activity.sortType);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadTechnicians(activity.sortType);
	}
	
}
