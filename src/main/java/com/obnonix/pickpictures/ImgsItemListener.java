package com.obnonix.pickpictures;

import android.view.View;
import android.widget.Toast;

import com.obnonix.client.util.UiHelper;

/**
 * Handles taps in the image grid by reading and changing ImgsActivity's selected list directly.
 * The visibility of the check view is used as the toggle state.
 */
class ImgsItemListener implements ImageGridAdapter.GridItemListener {

	final ImgsActivity activity;

	ImgsItemListener(ImgsActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onImageClick(View imageView, int position, View selectView) {
		String path = activity.traversal.imagePaths.get(position);
		if (activity.singleMode) {
			activity.startCrop(path);
		} else {
			if (selectView.isShown()) {
				selectView.setVisibility(View.GONE);
				activity.selected.remove(path);
			} else {
				// At the limit, a tap on an unchecked image leaves it unchecked and shows a toast.
				if (activity.selected.size() < activity.maxSelect) {
					selectView.setVisibility(View.VISIBLE);
					activity.selected.add(path);
				} else {
					UiHelper.showToast(activity, "最多只能选择" + activity.maxSelect + "张图片", Toast.LENGTH_SHORT);
				}
			}
		}
		this.activity.updateTitle();

	}

	@Override
	public boolean isItemChecked(int position) {
		// Lets the adapter restore check marks by path when it redraws a cell.
		String path = activity.traversal.imagePaths.get(position);
		return activity.selected.contains(path);
	}
}
