package com.obnonix.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The panel shown while the search box has focus: all the user's past searches, newest first, as
 * the search history panel shows them with nothing typed; a tap searches that word again.
 */
@SuppressLint("ValidFragment")
public class HotWordFragment extends SearchHistoryFragment {

	public interface WordSelectListener extends SearchHistoryFragment.WordSelectListener {
	}

	/**
	 * Android recreates fragments through this constructor; such an instance has no context,
	 * category or listener.
	 */
	public HotWordFragment() {

	}

	public HotWordFragment(Context context, String categoryId, WordSelectListener listener) {
		super(context, categoryId, listener);
	}
}
