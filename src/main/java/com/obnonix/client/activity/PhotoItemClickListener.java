/*
 * Handles taps on SendCommentActivity's photo grid. A tap past the last stored photo path asks for
 * a new photo, and a tap on an existing photo removes it.
 */
package com.obnonix.client.activity;

import android.view.View;
import android.widget.AdapterView;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	final SendCommentActivity activity;

	PhotoItemClickListener(SendCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// With two paths held, positions 0 and 1 remove a photo and position 2 or higher calls
		// addPhoto(null).
		if (position >= activity.photoPaths.size()) {
			activity.addPhoto(null);
		} else {
			activity.photoPaths.remove(position);
			// Needed so the grid redraws without the removed path; the list itself is changed in
			// place.
			activity.photoAdapter.notifyDataSetChanged();
		}
	}
}
