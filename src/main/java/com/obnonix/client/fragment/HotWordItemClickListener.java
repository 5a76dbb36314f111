/*
 * Item click listener on the address fragment's ListView. It logs and reports the string at the
 * clicked position in the fragment's hotWords list, so that list must hold an entry for every
 * position the list view can show.
 */
package com.obnonix.client.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.obnonix.client.util.Logger;

class HotWordItemClickListener implements AdapterView.OnItemClickListener {
	final AddressHistoryFragment fragment;

	HotWordItemClickListener(AddressHistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.logInfo("search", "select hotword:" + fragment.hotWords.get(position));
		fragment.listener.onKeywordSelected(fragment.hotWords.get(position));
	}
}
