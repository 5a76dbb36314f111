/*
 * Shows the search history fragment on any change of focus on the watched view.
 */
package com.obnonix.client.activity;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchTechnicianListActivity activity;

	SearchFocusListener(SearchTechnicianListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// hasFocus is not checked, so losing focus also switches to the history fragment.
		activity.switchFragment(activity.historyFragment);

	}
}
