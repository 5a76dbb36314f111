/*
 * Hosts the home screen built by HomeView and pauses or resumes its automatic scrolling along with
 * the fragment's own pause and resume.
 */
package com.obnonix.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonix.client.view.HomeView;

public class ContentFragment extends Fragment {
	HomeView contentView;

	public static final Fragment newInstance() {
		ContentFragment f = new ContentFragment();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView;
		// HomeView is built only when a container is given, so contentView can stay null; onPause
		// and onResume check for that.
		if (container == null) {
			mView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			contentView = new HomeView(getActivity(), this);
			mView = contentView.createView();
		}
		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (contentView != null) {
			contentView.pauseAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (contentView != null) {
			contentView.resumeAutoScroll();
		}
	}

}
