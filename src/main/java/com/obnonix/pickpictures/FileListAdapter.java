/*
 * Adapter for the folder list. Each row is a map whose "filename", "filecount" and "imgpath"
 * entries are filled by ImgFileListActivity. getView inflates a row layout, tags it with a holder
 * for its image and text views, and stores it in views. It shows the text "name(count)" and passes
 * the thumbnail path to the shared ImageLoader, which fills the ImageView either from its cache or
 * later from a background load.
 */
package com.obnonix.pickpictures;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnonix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
	/**
	 * These three keys must match the ones ImgFileListActivity uses when it builds each map.
	 */
	String keyCount = "filecount";
	String keyName = "filename";
	String keyImgPath = "imgpath";
	Context context;
	List<HashMap<String, String>> data;
	FileScanner fileScanner;

	public FileListAdapter(Context c, List<HashMap<String, String>> data) {
		this.context = c;
		this.data = data;

		thumbs = new Bitmap[data.size()];
		fileScanner = new FileScanner(c);
		views = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int inflatedUpTo = -1;
	Bitmap[] thumbs;
	List<View> views;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		if (position == inflatedUpTo || position < inflatedUpTo) {
			holder = (FileItemHolder) views.get(position).getTag();
			convertView = views.get(position);
		} else {
			holder = new FileItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.imgfileadapter, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.filephoto_imgview);
			holder.nameText = (TextView) convertView.findViewById(R.id.filename_textview);
			convertView.setTag(holder);
			views.add(convertView);
		}
		String filename = data.get(position).get(keyName);
		String filecount = data.get(position).get(keyCount);
		// For example, a folder named Camera with 12 images shows as "Camera(12)".
		holder.nameText.setText(filename + "(" + filecount + ")");
		// displayImage does nothing when the path is null, so a row without an "imgpath" entry
		// keeps whatever image its layout gives it.
		ImageLoader.getInstance().displayImage(holder.photo, data.get(position).get(keyImgPath));
		return convertView;
	}

	class FileItemHolder {
		public ImageView photo;
		public TextView nameText;
	}

}
