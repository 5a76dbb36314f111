package com.obnonix.client.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports the tapped word of the hot-word panel as the one to search.
 */
class HotWordClickListener implements AdapterView.OnItemClickListener {
	final HotWordFragment fragment;

	HotWordClickListener(HotWordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.listener.onWordSelected(fragment.hotWords.get(position));
	}
}
