/*
 * Entry screen of the picture picker. It lists image folders found by FileScanner and opens
 * ImgsActivity for the folder the user taps. It can also take a new photo through the camera app.
 * maxSelect and cropMode are read from this activity's own launching intent and passed down to the
 * next screen. Result code 10 means success: when any child returns it, this activity hands the
 * same data to its own caller and finishes.
 */
package com.obnonix.pickpictures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnonix.client.R;
import com.obnonix.client.ui.widget.HeaderView;
import com.obnonix.client.util.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgFileListActivity extends Activity implements AdapterView.OnItemClickListener, HeaderView.OnHeaderClickListener {

	FileScanner scanner;
	ListView listView;
	FileListAdapter adapter;
	List<FileTraversal> traversals;
	String cameraPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.imgfilelist);
		listView = (ListView) this.findViewById(R.id.listView1);
		HeaderView header = (HeaderView) this.findViewById(R.id.header);
		header.setOnHeaderClickListener(this);
		
		scanner = new FileScanner(this);
		traversals = scanner.listImageFolders();
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

		if (traversals != null) {
			for (int i = 0; i < traversals.size(); i++) {

				HashMap<String, String> map = new HashMap<String, String>();
				// The keys match FileListAdapter's keyCount, keyImgPath and keyName. The folder's
				// first image path serves as its thumbnail.
				map.put("filecount", String.valueOf(traversals.get(i).imagePaths.size()));
				map.put("imgpath", traversals.get(i).imagePaths.get(0) == null ? null : traversals.get(i).imagePaths.get(0));
				map.put("filename", traversals.get(i).folderName);
				data.add(map);
			}
		}

		adapter = new FileListAdapter(this, data);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(ImgFileListActivity.this, ImgsActivity.class);
		Bundle bundle = new Bundle();
		// The whole traversal is parcelled under "data", the key ImgsActivity reads it from.
		bundle.putParcelable("data", traversals.get(position));
		intent.putExtra(AppConstants.folderName, traversals.get(position).folderName);
		intent.putExtra(AppConstants.maxSelect, getIntent().getIntExtra(AppConstants.maxSelect, AppConstants.defaultMaxSelect));
		intent.putExtras(bundle);
		intent.putExtra(AppConstants.cropMode, getIntent().getBooleanExtra(AppConstants.cropMode, false));
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 can come from ImgsActivity or from ImageCropActivity, and both are forwarded
		// unchanged.
		if (resultCode == 10) {
			setResult(10, data);
			finish();
		}
		// The photo the camera wrote to cameraPath is either cropped or returned as a one-item
		// "files" list, the same shape the grid returns.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			String f = cameraPath;

			if (getIntent().getBooleanExtra(AppConstants.cropMode, false)) {
				startCrop(f);
			} else {
				ArrayList<String> selected = new ArrayList<String>();
				selected.add(f);
				setResult(10, new Intent().putStringArrayListExtra("files", selected));
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startCrop(String f) {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra(AppConstants.imagePath, f);
		// Request code 0 is used here too, so the cropped result comes back as code 10 and is
		// forwarded by onActivityResult.
		startActivityForResult(intent, 0);
	}

	private void startCamera() {
		// The directory must exist before the camera app can write to it. A millisecond timestamp
		// names each capture separately, and cameraPath keeps that name for when the result
		// arrives.
		new File(ImageCropActivity.appDir).mkdir();
		cameraPath = ImageCropActivity.appDir + "/" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		// Request code 11 is the one onActivityResult checks before treating the result as a
		// camera photo.
		startActivityForResult(intent, 11);
	}

	@Override
	public void onHeaderButtonClick(View v, int position) {
		switch (position) {
		case 0:
			finish();
			break;
		case 1:
			startCamera();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows when the screen returns, so they call ImageLoader again.
		adapter.notifyDataSetChanged();
	}

}
