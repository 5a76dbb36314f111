/*
 * Technician search screen with a search bar above a pull-to-refresh list. The bar's overlay shows
 * hot-word or history fragments, and the list can be sorted by "distance", "star" or "times". The
 * paging state (page, sortType, technicians) is shared: startSort resets page to -1 and replaces
 * the list, and loadPage increments page and requests 20 rows at offset page*20. A keyword can
 * come from the search button, Enter or a picked word; it is validated, saved to history, the
 * overlay is hidden and paging restarts with the current sort. onCreate runs a first
 * distance-sorted load while keyword is still null.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.ServiceListAdapter;
import com.obnonix.client.update.SearchHistory;
import com.obnonix.client.update.Technician;
import com.obnonix.client.fragment.HotWordFragment;
import com.obnonix.client.fragment.SearchHistoryFragment;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.UiHelper;

import java.util.ArrayList;

public class SearchTechnicianListActivity extends BaseFragmentActivity
		implements View.OnClickListener,
		SearchHistoryFragment.WordSelectListener,
		HotWordFragment.WordSelectListener {
	PullToRefreshListView listView;
	public String categoryName, keyword, categoryId;
	public String sortType = "distance";
	/**
	 * -1 means no page has been requested yet. loadPage increments before use, so the first
	 * request is page 0.
	 */
	public int page = -1;
	public ArrayList<Technician> technicians = new ArrayList<Technician>();
	public Button distanceButton, commentButton, priceButton;
	ServiceListAdapter adapter;
	int preLast = 0;
	private int top = 0;

	private int defaultHeight = 70;

	private void readIntent() {
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		categoryName = intent.getStringExtra("category_name");
	}

	private void bindFilterViews() {
		distanceButton = (Button) findViewById(R.id.btn_filter_location);
		commentButton = (Button) findViewById(R.id.btn_filter_comment);
		priceButton = (Button) findViewById(R.id.btn_filter_price);

		distanceButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		priceButton.setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.lv_services);
		adapter = new ServiceListAdapter(this, technicians,
				AppConstants.latitude, AppConstants.longitude);
		listView.setAdapter(adapter);
		// Pull-to-refresh continues paging instead of restarting. After the first load (page 0,
		// offset 0), each refresh requests the next page: page 1 at offset 20, then page 2 at
		// offset 40.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadPage(keyword, sortType);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before bindSearchViews, which hands it to both fragments; it is
		// later used for toasts and the keyboard service.
		context = this;
		setContentView(R.layout.activity_search);

		readIntent();
		bindFilterViews();
		bindSearchViews();

		// This call also issues the first request, through startSort(keyword, "distance"). It must
		// therefore run after bindFilterViews has created the buttons and the list.
		resetFilterStyles();
	}

	public void loadPage(String key, String sort) {
		UiHelper.showDefaultLoading(this);
		UiHelper.hideLoadingFailed(this);
		UiHelper.hideNoData(this);

		page++;
		int pageSize = 20;
		int offset = page * pageSize;

		String url = ApiUrls.getTechnicianSearchUrl(this, key,
				categoryId, sort, AppConstants.latitude,
				AppConstants.longitude, offset,
				pageSize);
		ResourceManager.fetch(this, url, false, new SearchListCallback(this));
	}

	public void startSort(String key, String sort) {
		// Resetting page to -1 makes the following loadPage request page 0 at offset 0 with the
		// new sort.
		page = -1;
		sortType = sort;
		technicians = new ArrayList<Technician>();
		loadPage(key, sort);
	}

	public void resetFilterStyles() {
		distanceButton
				.setBackgroundResource(R.drawable.home_near_btn_distance_press);
		commentButton.setBackgroundResource(R.drawable.btn_filter_impression);
		priceButton.setBackgroundResource(R.drawable.btn_filter_service_times);
		startSort(keyword, "distance");
	}

	/**
	 * Each sort button restarts paging with its own sort key, then shows its pressed drawable
	 * while the other two get their normal ones. keyword is kept, so changing the sort reruns the
	 * current search.
	 */
	@Override
	public void onClick(View v) {
		if (v == distanceButton) {
			startSort(keyword, "distance");
			distanceButton
					.setBackgroundResource(R.drawable.home_near_btn_distance_press);
			commentButton
					.setBackgroundResource(R.drawable.btn_filter_impression);
			priceButton
					.setBackgroundResource(R.drawable.btn_filter_service_times);
		} else if (v == commentButton) {
			startSort(keyword, "star");
			distanceButton.setBackgroundResource(R.drawable.btn_filter_distance);
			commentButton
					.setBackgroundResource(R.drawable.home_near_btn_dvaluation_press);
			priceButton
					.setBackgroundResource(R.drawable.btn_filter_service_times);
		} else if (v == priceButton) {
			startSort(keyword, "times");
			distanceButton
					.setBackgroundResource(R.drawable.btn_filter_distance);
			commentButton
					.setBackgroundResource(R.drawable.btn_filter_impression);
			priceButton
					.setBackgroundResource(R.drawable.home_near_btn_order_press);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == barBackButton) {
				onBackClick();
			} else if (v == clearButton) {// 清空搜索内容
				searchEdit.setText("");
			} else if (v == barSearchButton) {// 根据关键字搜索
				// textWatcher sets the search button's selected state: it is selected when the
				// trimmed text is non-empty, and then it submits. When the text is empty the
				// button acts as a close button and finishes the activity.
				if (barSearchButton.isSelected()) {
					submitKeyword(searchEdit.getText().toString());
				} else {
					onBackClick();
				}
			}
		}
	};
	private Context context;

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence keyword, int start,
				int before, int count) {
			// Whitespace-only input counts as empty here, matching submitKeyword's check. Every
			// change, empty or not, is also forwarded to historyFragment.
			if (keyword.toString().trim().length() == 0) {
				barSearchButton
						.setBackgroundResource(R.drawable.search_close_btn_bg);
				clearButton.setVisibility(View.GONE);
				barSearchButton.setSelected(false);
			} else {
				clearButton.setVisibility(View.VISIBLE);
				barSearchButton
						.setBackgroundResource(R.drawable.search_btn_bg);
				barSearchButton.setSelected(true);
			}
			historyFragment.onKeywordChanged(keyword.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private RelativeLayout fragmentContainer;

	private HotWordFragment hotWordFragment;

	/**
	 * 标题部分
	 */
	Button barBackButton, clearButton, barSearchButton;
	EditText searchEdit;

	SearchHistoryFragment historyFragment;

	private void bindSearchViews() {
		barBackButton = (Button) findViewById(R.id.action_bar_back);
		barBackButton.setOnClickListener(clickListener);

		searchEdit = (EditText) findViewById(R.id.edit_text);

		// The watcher is registered before clearButton, barSearchButton and historyFragment are
		// assigned. It relies on no text change happening until those lines have run.
		bindSearchListeners();

		clearButton = (Button) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(clickListener);

		barSearchButton = (Button) findViewById(R.id.search_button);
		barSearchButton.setOnClickListener(clickListener);

		// Both fragments are created once here, so each switchFragment call replaces the
		// container's content with one of these same instances.
		hotWordFragment = new HotWordFragment(context, categoryId, this);

		historyFragment = new SearchHistoryFragment(
				context, categoryId, this);

		fragmentContainer = (RelativeLayout) findViewById(R.id.fragment_container);
		fragmentContainer.setVisibility(View.VISIBLE);

		switchFragment(hotWordFragment);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	private void bindSearchListeners() {
		searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && !hotWordFragment.isAdded()) {
					switchFragment(hotWordFragment);
				}
			}
		});

		searchEdit.addTextChangedListener(textWatcher);

		searchEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Alt+Enter inserts a line break on key down and moves the cursor to the end (its key
				// up is taken too); plain Enter submits on key down only, and its key up falls through
				// to return false.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.isAltPressed()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						searchEdit.setText(searchEdit.getText() + "\n");
						searchEdit.setSelection(searchEdit.getText().length());
					}
					return true;
				} else if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_ENTER) {
					// submitKeyword hides the keyboard only after its empty check passes. Hiding
					// it first here covers the rejected case as well.
					hideKeyboard();
					submitKeyword(searchEdit.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	void switchFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.fragment_container, fragment);
		transaction.commit();

		// Hot words use ADJUST_RESIZE, so the window shrinks above the keyboard. Any other
		// fragment uses ADJUST_PAN, which shifts the window instead.
		if (fragment instanceof HotWordFragment) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}
	}

	public void submitKeyword(String keyword) {

		// A null or blank keyword shows a toast and leaves keyword, history and the results
		// unchanged.
		if (keyword == null || keyword.trim().length() == 0) {
			Toast.makeText(context, R.string.keyword_mustnot_null,
					Toast.LENGTH_SHORT).show();

			return;
		}

		this.keyword = keyword;
		saveSearchHistory(this.keyword);

		hideKeyboard();

		fragmentContainer.setVisibility(View.GONE);

		// sortType keeps the last chosen sort, so a new keyword is searched in the current order.
		startSort(this.keyword, sortType);
	}

	/**
	 * hideSoftInputFromWindow needs the token of any view in this window. The back button serves
	 * here and exists once bindSearchViews has run.
	 */
	private void hideKeyboard() {
		((InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(barBackButton.getWindowToken(), 0);
	}

	@Override
	public void onWordSelected(String word) {
		// Setting the text fires textWatcher, which updates the buttons and the history fragment
		// before the word is submitted.
		searchEdit.setText(word);
		this.keyword = word;

		submitKeyword(this.keyword);

	}

	public void saveSearchHistory(String keyword) {
		// The history store is a shared instance, and its file name is set before every save
		// rather than once.
		SearchHistory searchHistory = SearchHistory
				.getInstance();
		searchHistory.setFileName("search_history");
		searchHistory.save(keyword);
	}
}
