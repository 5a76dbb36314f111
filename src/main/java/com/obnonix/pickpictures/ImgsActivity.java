/*
 * Grid of one folder's images, taken from the FileTraversal parcelled under "data". In crop mode a
 * tap opens ImageCropActivity for that image. Otherwise ImgsItemListener toggles selections up to
 * maxSelect by editing selected and calling updateTitle. Confirming returns code 10 with the
 * incoming extras plus the chosen paths under "files". A code 10 from the crop screen is passed
 * straight up.
 */
package com.obnonix.pickpictures;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.obnonix.client.R;
import com.obnonix.client.ui.widget.HeaderView;
import com.obnonix.client.util.AppConstants;

import java.util.ArrayList;

/**
 * 选择图片
 */
public class ImgsActivity extends Activity implements HeaderView.OnHeaderClickListener {

	GridView gridView;
	ImageGridAdapter gridAdapter;
	FileScanner scanner;

	Bundle extras;
	FileTraversal traversal;
	ArrayList<String> selected;
	int maxSelect = AppConstants.defaultMaxSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photogrally);
		singleMode = this.getIntent().getBooleanExtra(AppConstants.cropMode, false);
		gridView = (GridView) this.findViewById(R.id.gridView1);
		extras = this.getIntent().getExtras();
		traversal = (FileTraversal) this.extras.getParcelable("data");
		// itemListener is a field initializer, so it already exists when onCreate builds the
		// adapter.
		gridAdapter = new ImageGridAdapter(this, traversal.imagePaths, itemListener);
		gridView.setAdapter(gridAdapter);
		selected = new ArrayList<String>();
		scanner = new FileScanner(this);
		header = (HeaderView) this.findViewById(R.id.header);
		header.setOnHeaderClickListener(this);
		header.setHeaderTitle(this.getIntent().getStringExtra(AppConstants.folderName));
		// The title only shows the count of selected images, so it can run before maxSelect is
		// read.
		this.updateTitle();
		maxSelect = getIntent().getIntExtra(AppConstants.maxSelect, AppConstants.defaultMaxSelect);
	}

	final void startCrop(String path) {
		Intent intent = new Intent(this, ImageCropActivity.class);
		intent.putExtra(AppConstants.imagePath, path);
		this.startActivityForResult(intent, 0);
	}

	final void updateTitle() {
		// The selected count is formatted into the pic_select string, shown on the right side of
		// the header.
		String title = String.format(getString(R.string.pic_select), selected.size());
		header.setHeaderRightText(title);
	}

	boolean singleMode;
	private HeaderView header;

	public void onBackClick(View v) {
		finish();
	}

	public void confirmSelection() {
		// With nothing selected no result is set, so the caller gets the activity's default
		// canceled result.
		if (selected.size() > 0) {
			Intent intent = new Intent();
			// Reusing the incoming extras means the result also carries "data", the folder name,
			// maxSelect and cropMode alongside "files".
			extras.putStringArrayList("files", selected);
			intent.putExtras(extras);
			this.setResult(10, intent);
		}
	}

	ResultHandler resultHandler = new ImgsResultHandler(this);
	ImageGridAdapter.GridItemListener itemListener = new ImgsItemListener(this);

	@Override
	public void onHeaderButtonClick(View v, int position) {
		switch (position) {
		case 0:
			finish();
			break;
		case 1:
			confirmSelection();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10) {
			setResult(10, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
