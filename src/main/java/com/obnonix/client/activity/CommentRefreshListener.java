package com.obnonix.client.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-to-refresh for comments, keeping the current filter for both directions.
 */
class CommentRefreshListener implements PullToRefreshBase.f 	{

	final CommentDetailActivity activity;
	
	CommentRefreshListener(CommentDetailActivity activity)	{
		this.activity = activity;
	}
	
	@Override
	public void a(PullToRefreshBase view) {
		// Pulling from the top reloads the comments.
		activity.reloadComments(activity.currentFilter);
	}

	@Override
	public void b(PullToRefreshBase refreshView) {
		// Pulling from the bottom loads further comments.
		activity.loadComments(activity.currentFilter);
	}

}
