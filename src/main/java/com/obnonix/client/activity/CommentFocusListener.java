/*
 * Hides the send-comment screen's tag grid while the watched view has focus and shows the grid
 * again when focus leaves.
 */
package com.obnonix.client.activity;

import android.view.View;

class CommentFocusListener implements View.OnFocusChangeListener {
	final SendCommentActivity activity;

	CommentFocusListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {// 获取焦点
			activity.tagsGrid.setVisibility(View.GONE);
		} else {// 失去焦点
			activity.tagsGrid.setVisibility(View.VISIBLE);
		}
	}

}
