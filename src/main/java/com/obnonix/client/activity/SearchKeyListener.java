/*
 * Submits a search when the Enter key reaches the watched view. It closes the keyboard, stores the
 * typed text as the activity keyword and calls submitKeyword.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchKeyListener implements View.OnKeyListener {
	final SearchTechnicianListActivity activity;

	SearchKeyListener(SearchTechnicianListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			activity.keyword = activity.searchEdit.getText().toString();
			activity.submitKeyword(activity.keyword);
			// Returning true consumes the Enter event. For every other key false is returned, so
			// ordinary typing is handled normally.
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

}
