/*
 * Binds image paths to grid cells, reusing each cell's views through a holder kept in the cell's
 * tag. Whether a cell shows its overlay is asked of the listener on every bind and is not stored
 * here. Each bind attaches a fresh click listener for its position.
 */
package com.obnonix.pickpictures;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obnonix.client.R;

import java.util.List;

/**
 * Grid of image thumbnails; each cell has an overlay that is shown while its image is selected.
 * Taps go to the GridItemListener.
 */
public class ImageGridAdapter extends BaseAdapter {

	public interface GridItemListener {
		void onImageClick(View imageView, int position, View selectView);

		boolean isItemChecked(int position);
	}

	final Context context;
	final List<String> paths;
	final GridItemListener listener;

	public ImageGridAdapter(Context context, List<String> paths, GridItemListener listener) {
		this.context = context;
		this.paths = paths;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItemHolder holder;
		// A recycled cell already carries its holder, so only new cells are inflated and looked
		// up.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
			holder = new GridItemHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.select = convertView.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			holder = (GridItemHolder) convertView.getTag();
		}
		// Set in both directions because a recycled cell still shows the overlay state of the item
		// it held before.
		holder.select.setVisibility(listener.isItemChecked(position) ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(holder.image, paths.get(position));
		// Replaced on every bind so that a recycled cell reports its current position, not the one
		// it was first built for.
		convertView.setOnClickListener(new GridCellClickListener(this, position, holder));
		return convertView;
	}

	class GridItemHolder {
		ImageView image;
		View select;
	}
}
