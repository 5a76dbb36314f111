package com.obnonix.pickpictures;

import android.view.View;

/**
 * Hands a tap on a grid cell to the adapter's GridItemListener, with the cell's image and overlay.
 */
class GridCellClickListener implements View.OnClickListener {

	final ImageGridAdapter adapter;
	private final int position;
	private final ImageGridAdapter.GridItemHolder holder;

	GridCellClickListener(ImageGridAdapter adapter, int position, ImageGridAdapter.GridItemHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position was fixed when the cell was bound. getView sets a new listener on each
		// bind, so a recycled cell reports its current position.
		adapter.listener.onImageClick(holder.image, position, holder.select);
	}
}
