/*
 * Routes clicks on the search screen's bar: the search button, the clear button and the back
 * button. It compares the clicked view against each of the three activity fields in turn.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnonix.client.R;

class SearchClickListener implements View.OnClickListener {
	final SearchTechnicianListActivity activity;

	SearchClickListener(SearchTechnicianListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(activity.barSearchButton)) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed before submitting so it does not cover the results.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// The keyword is saved on the activity so the pull-to-refresh handlers reuse it later.
			activity.keyword = activity.searchEdit.getText().toString();

			activity.submitKeyword(activity.keyword);
		} else if (v.equals(activity.clearButton)) {
			activity.searchEdit.setText("");
			// Setting the keyword to null means a later refresh passes null as the keyword, not an
			// empty string.
			activity.keyword = null;
		} else if (v.equals(activity.barBackButton)) {
			activity.finish();
			// Applies the two custom animation resources in place of the default exit transition.
			activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
		}
	}

}
