/*
 * Text watcher for the search screen. None of its three callbacks reads the text or touches the
 * activity, so edits take no effect through this class.
 */
package com.obnonix.client.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final SearchTechnicianListActivity activity;

	SearchTextWatcher(SearchTechnicianListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
