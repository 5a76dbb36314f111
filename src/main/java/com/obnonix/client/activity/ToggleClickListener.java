/*
 * Click handler bound to one tag of SendCommentActivity. It toggles that tag's selected flag and
 * lays the tags out again.
 */
package com.obnonix.client.activity;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final SendCommentActivity activity;
	/**
	 * Index into activity.tags, fixed when the listener is created, so each tag view needs its own
	 * instance.
	 */
	private final int position;

	ToggleClickListener(SendCommentActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.tags.get(position).selected = !activity.tags.get(position).selected;// 点击切换选中状态
		activity.layoutTags();
	}
}
