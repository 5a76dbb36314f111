package com.obnonix.client.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports the tapped past search as the one to search.
 */
class HistoryWordClickListener implements AdapterView.OnItemClickListener {
	final SearchHistoryFragment fragment;

	HistoryWordClickListener(SearchHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight into words, as the list is given no header rows.
		fragment.listener.onWordSelected(fragment.words.get(position));
	}
}
