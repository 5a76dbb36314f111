/*
 * Comment form for an order passed in the intent. It collects a 1 to 5 star rating (default 5),
 * impression tags fetched for the order's category and laid out in rows of three, up to six photos
 * from a picker, and free text, all posted together on submit. onCreate reads the order, binds the
 * views and the photo grid, then posts message 0 to its handler, so the tag request runs on a
 * later turn of the main loop. PhotoAdapter draws from photoPaths, which handleResult extends with
 * picker results before refreshing the grid. The submit handler reads score, tags and photoPaths.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.adapter.BaseListAdapter;
import com.obnonix.client.update.Impression;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.SimpleItem;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.client.util.UiHelper;
import com.obnonix.client.view.FitScrollGridView;
import com.obnonix.pickpictures.ImageLoader;
import com.obnonix.pickpictures.ImgFileListActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SendCommentActivity extends BaseActivity implements
		View.OnClickListener {
	public EditText commentEdit;
	public Button submitButton;
	public Order order;
	public LinearLayout levelLayout, tagsLayout;
	public Context context;
	public GridView tagsGrid;
	public FitScrollGridView photoGrid;
	public PhotoAdapter photoAdapter;
	ImageView photoView;

	SimpleItem commentDraft;

	/**
	 * bindViews replaces this array with the stars UiHelper creates. bindViews and onClick index
	 * it 0 to 4, so the replacement must hold at least five stars.
	 */
	public ImageView[] levelStars = new ImageView[5];
	public ArrayList<Impression> tags = new ArrayList<Impression>();
	ArrayList<String> photoPaths = new ArrayList<String>();

	/**
	 * Starts at 5 to match the 5.0f rating the stars are first drawn with. A star click sets it to
	 * the tapped position plus one.
	 */
	int score = 5;
	private int top = 0;
	private int defaultHeight = 70;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.send_comment_view);

		context = this;

		// loadOrder runs first because loadImpressionTags and the submit handler read categoryId
		// and customerId from order.
		loadOrder();
		bindViews();
		setupPhotoGrid();

		// A zero delay still queues the message, so loadImpressionTags runs after onCreate has
		// finished and the views exist.
		handler.sendEmptyMessageDelayed(0, 0);
		 setupTitleBarNoShare();
	       setTitleText("发表评论");
	}

	private void loadOrder() {
		order = (Order) getIntent().getSerializableExtra(
				"order"); 
	}

	private void bindViews() {
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);
		commentEdit = (EditText) findViewById(R.id.et_comment);
		levelLayout = (LinearLayout) findViewById(R.id.ll_level);
		tagsGrid = (GridView) findViewById(R.id.gv_tags);
		photoGrid = (FitScrollGridView) findViewById(R.id.gv_images);
		tagsLayout = (LinearLayout) findViewById(R.id.ll_tags);

		levelStars = UiHelper.createRatingStars(context, levelLayout,
				5.0f, 20);

		commentEdit.setFocusableInTouchMode(true);
		commentEdit.setFocusable(true);
		commentEdit.requestFocus();
		commentEdit.requestFocusFromTouch();
		commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					AppUtils.showKeyboard(context);
				}
			}
		});

		for (int i = 0; i < 5; i++) {
			levelStars[i].setOnClickListener(this);
		}

		tagsGrid.setOnItemClickListener(new SelectItemClickListener(this));
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
	}

	public void addPhoto(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ImgFileListActivity.class);
		// The picker's limit is what remains of six: with 2 photos chosen it may return 4 more.
		// The result arrives in onActivityResult, which dispatches on resultCode only.
		intent.putExtra(AppConstants.maxSelect, 6 - photoPaths.size());
		startActivityForResult(intent, 0);
	}

	/**
	 * The handler is created during activity construction on the main thread, so it uses the main
	 * looper and handleMessage runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loadImpressionTags();
			}
		}

	};

	public View createTagView(final int index,
			ArrayList<Impression> tags) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		TagHolder tagHolder = new TagHolder();
		View convertView = mInflater.inflate(
				R.layout.common_evaluate_tag_item, null);
		tagHolder.tagText = (TextView) convertView
				.findViewById(R.id.tv_tag);
		tagHolder.tagLayout = (RelativeLayout) convertView
				.findViewById(R.id.rl_tag);
		// The holder is stored as the view's tag and read straight back. Each call inflates a new
		// view, so nothing is recycled.
		convertView.setTag(tagHolder);

		final TagHolder holder = (TagHolder) convertView.getTag();

		final Impression im = tags.get(index);

		if (im.selected) {
			holder.tagLayout
					.setBackgroundResource(R.drawable.home_evaluation_bg_tag);
			holder.tagText.setTextColor(getResources().getColor(R.color.white));
		} else {
			holder.tagLayout
					.setBackgroundResource(R.drawable.home_evaluation_bg_tag_selected);
			holder.tagText.setTextColor(getResources().getColor(
					R.color.color_text_common));
		}
		holder.tagText.setText(im.impression);
		return convertView;
	}

	public void layoutTags() {
		layoutTagRows(3);
	}

	public void layoutTagRows(int numberInRow) {

		// Ceiling division: 7 tags with 3 per row gives 6/3+1 = 3 rows holding 3, 3 and 1. With no
		// tags, (-1)/3 truncates to 0, so one empty row is still added.
		int rowNum = (tags.size() - 1) / numberInRow + 1;
		tagsLayout.removeAllViews();
		for (int i = 0; i < rowNum; i++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = numberInRow * i; j < numberInRow * i + numberInRow
					&& j < tags.size(); j++) {
				Logger.logInfo("sky", "j:" + j + " im:" + tags.get(j).impression);

				View v = createTagView(j, tags);
				row.addView(v);

				// The cast works only after addView, because the row gives the child
				// LinearLayout.LayoutParams when it is added.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v
						.getLayoutParams();
				// With three per row each tag is one fifth of the screen width (width / (3 + 2)),
				// plus a 10 dp right margin.
				params.width = ApplicationLin.getScreenWidth()
						/ (numberInRow + 2);
				params.rightMargin = AppUtils.dpToPx(context, 10);
				v.setLayoutParams(params);

				// The listener gets this activity and the tag's index j into tags.
				v.setOnClickListener(new ToggleClickListener(this, j));
			}

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.bottomMargin = AppUtils.dpToPx(context, 10);
			row.setLayoutParams(param);
			tagsLayout.addView(row);
		}
	}

	class PhotoAdapter extends BaseListAdapter<String> {

		public PhotoAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public int getCount() {
			// One cell beyond the photos serves as the add button. With six photos it stays in the
			// grid, but its image is made INVISIBLE.
			return super.getCount() + 1;
		}

		@Override
		public View createItemView(LayoutInflater inflater, int i, View v,
				ViewGroup parent) {
			PhotoHolder holder;
			if (v == null) {
				holder = new PhotoHolder();
				v = inflater.inflate(R.layout.photo_grid_item, null);
				holder.photoImage = (ImageView) v.findViewById(R.id.photo_pic);
				holder.deleteButton = (ImageView) v
						.findViewById(R.id.photo_delete);
				v.setTag(holder);
			} else {
				holder = (PhotoHolder) v.getTag();
			}

			applyItemSize(holder);

			// The image is reset first because a recycled cell may still show an earlier photo.
			holder.photoImage.setImageResource(R.drawable.imgbg);
			if (i >= photoPaths.size()) {// 最后一项为添加按钮
				holder.deleteButton.setVisibility(View.INVISIBLE);
				holder.photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
				holder.photoImage
						.setImageResource(R.drawable.mine_orderform_bg_picture);
				// 已有6张照片时隐藏添加按钮
				if (photoPaths.size() >= 6) {
					holder.photoImage.setVisibility(View.INVISIBLE);
				} else {
					holder.photoImage.setVisibility(View.VISIBLE);
				}
			} else {// 已选的照片
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.photoImage.setVisibility(View.VISIBLE);
				holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String imgPath = this.getItem(i);
				// Paths starting with "http" load through AQuery with memory and file caching and
				// a target width of 200. Other paths go to ImageLoader.
				if (imgPath.startsWith("http")) {
					new com.androidquery.AQuery(holder.photoImage).image(imgPath, true, true,
							200, 0);
				} else {
					ImageLoader.getInstance()
							.displayImage(holder.photoImage,
									this.getItem(i));
				}
			}
			return v;
		}

		private void applyItemSize(PhotoHolder holder) {
			ViewGroup.LayoutParams photoParams = holder.photoImage
					.getLayoutParams();
			ViewGroup.LayoutParams deleteParams = holder.deleteButton.getLayoutParams();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Each cell is a fifth of the display width and the delete icon a quarter of that: on
			// a 1080-pixel-wide screen, 216 and 54 pixels. The sizes are recomputed on every bind.
			int minWidth = dm.widthPixels / 5;
			photoParams.width = minWidth;
			photoParams.height = minWidth;
			deleteParams.width = minWidth / 4;
			deleteParams.height = minWidth / 4;
			holder.photoImage.setLayoutParams(photoParams);
			holder.deleteButton.setLayoutParams(deleteParams);
		}

		private class PhotoHolder {
			ImageView photoImage;
			ImageView deleteButton;
		}
	}

	private void setupPhotoGrid() {
		photoAdapter = new PhotoAdapter(context, photoPaths);
		photoGrid.setAdapter(photoAdapter);
	}

	final void loadImpressionTags() {
		String categoryId = order.categoryId;
		String url = ApiUrls.getImpressionTagsUrl(context, categoryId);
		ResourceManager.fetch(context, url, false,
				new ImpressionTagsCallback(this));
	}

	public class TagHolder {
		TextView tagText;
		RelativeLayout tagLayout;
	}

	@Override
	public void onClick(View v) {
		if (v == submitButton) {
			// Disabled so a second tap cannot send the comment again while the request is pending.
			submitButton.setEnabled(false);
			String url = ApiUrls.getCommentUrl();
			// An empty customerId is replaced by the "uid" stored in preferences before the
			// parameters are built.
			if ("".equals(order.customerId )) {
				order.customerId = PrefUtil.getString(context,
						"uid");
			}
			Map<String, Object> params = ApiUrls.getCommentParams(context,
					order, commentEdit.getText().toString(),
					score, tags, photoPaths);
			ResourceManager.fetchWithParams(context, url, params,
					new CommentResultCallback(this));
		}

		// This loop runs for every click, submit included, but only a star view matches. The
		// matching star sets the shown stars and score to its position; for example, the third
		// star gives 3.
		for (int i = 0; i < 5; i++) {
			if (v == levelStars[i]) {
				AppUtils.setRatingStars(levelStars, i + 1);
				score = i + 1;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result codes 10 and 11 are handled, and requestCode is not checked. Any other
		// result leaves the photos unchanged.
		if (resultCode == 10) {
			handleResult(data, 10);
		} else if (resultCode == 11) {
			handleResult(data, 11);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void handleResult(Intent data, int type) {
		// 11：结果中带有位图，其余情况带有选中的文件列表
		if (type == 11) {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is encoded as JPEG at quality 100 into an in-memory stream.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			if (photoView != null) {
				photoView.setImageBitmap(bitmap);
				photoView.setContentDescription(data
						.getStringExtra("save_path"));
			}

			// photoView and commentDraft are each updated only when non-null.
			if (commentDraft != null) {
				commentDraft.value = 0;
				commentDraft.text = data.getStringExtra("save_path");
			}
		}
		else {
			Bundle bundle = data.getExtras();
			ArrayList<String> list = bundle
					.getStringArrayList("files");
			// New paths are appended after the existing ones. The picker was given the remaining
			// count from addPhoto as its limit.
			this.photoPaths.addAll(list);
		}

		// The grid is refreshed after either result type, so the photos and the add cell are
		// redrawn.
		photoAdapter.notifyDataSetChanged();
	}
}
