/*
 * Toggles the selected flag of the tag at the tapped grid position in SendCommentActivity.
 */
package com.obnonix.client.activity;

import android.view.View;
import android.widget.AdapterView;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
	final SendCommentActivity activity;

	SelectItemClickListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Unlike ToggleClickListener, this does not call layoutTags after toggling.
		activity.tags.get(position).selected = !activity.tags.get(position).selected;// 点击切换选中状态
	}
}
