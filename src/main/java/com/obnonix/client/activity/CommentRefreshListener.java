/*
 * Maps the comment list's pull gestures to the activity: pulling down calls reloadComments and
 * pulling up calls loadComments, both with currentFilter as read at gesture time.
 */
package com.obnonix.client.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> 	{

	final CommentDetailActivity activity;
	
	CommentRefreshListener(CommentDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		activity.reloadComments(activity.currentFilter);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.loadComments(activity.currentFilter);
	}

}
