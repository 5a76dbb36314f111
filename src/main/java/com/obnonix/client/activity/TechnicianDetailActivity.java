/*
 * Shows one technician and lets the user act on them. onCreate reads the category and technician
 * ids from the intent and shows the loading view. It then starts three independent GETs: the
 * detail, the schedule over a date range it computes, and the first 20 history orders. When a uid
 * is stored it also fetches the favourite check and the coupon list. The build methods turn
 * replies into adapters, the loaded flags feed hideLoadingWhenDone, and onTabSelected swaps which
 * adapter the single list shows. The pay receiver listens only between onResume and onPause.
 */
package com.obnonix.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.MonthAdapter;
import com.obnonix.client.adapter.OrderHistoryAdapter;
import com.obnonix.client.adapter.ServiceItemAdapter;
import com.obnonix.client.adapter.ServiceSubtypeAdapter;
import com.obnonix.client.adapter.TimeScheduleAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.Schedule;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.update.Technician;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.client.util.UiHelper;
import com.obnonix.client.view.TechnicianInfoView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A technician's screen: the info header above one list whose rows follow the header's tab
 * (service items, comment filters, schedule, order history). Collect toggles the favourite, the
 * contact button calls the technician, and a free slot of the schedule books through "order_pay".
 */
public class TechnicianDetailActivity extends BaseActivity implements TechnicianInfoView.TabSwitchListener,
		View.OnClickListener {
	/**
	 * The same object as this, kept as a Context for the booking call in onActivityResult.
	 */
	Context context;
	/**
	 * The booking resumed after login: whatever is stored here when the login screen returns is
	 * what onActivityResult passes to startOrderPay.
	 */
	public Order order;
	public String categoryId, technicianId;
	public Technician technician;
	/**
	 * Starts as "service", matching the adapter parseServiceItems puts on the list first;
	 * onTabSelected overwrites it with each tab id.
	 */
	public String currentTab = "service";
	/**
	 * One flag per initial reply; hideLoadingWhenDone needs all three to be true.
	 */
	public boolean detailLoaded, scheduleLoaded, historyLoaded;
	public ArrayList<Order> orderItems = new ArrayList<Order>();
	public OrderHistoryAdapter historyAdapter;
	public TechnicianInfoView infoView;
	public PullToRefreshListView listView;
	/**
	 * The screen's own view of the favourite state: onCollectClick picks add or remove from it and
	 * flips it as soon as the request is started, without waiting for the reply.
	 */
	public boolean favorite;
	ArrayList<ServiceItem> serviceItems = new ArrayList<ServiceItem>();
	/**
	 * Each is built from a reply, so it stays null until that reply has been handled, and
	 * onTabSelected can hand the list a null before then.
	 */
	BaseAdapter serviceAdapter, commentAdapter, scheduleAdapter;
	/**
	 * Both are in yyyy-MM-dd, and the schedule request and the MonthAdapter get the same range.
	 */
	String scheduleStart, scheduleEnd;
	/**
	 * Registered in onResume and unregistered in onPause, so the "order_pay" broadcast is heard
	 * only while this screen is in front.
	 */
	private OrderPayReceiver payReceiver = new OrderPayReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_detail);
		context = this;
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");
		setupTitleBar();
		setTitleText("技师详情");
		// The header gets the same ids plus the Technician object from the intent, and reports tab
		// changes back through onTabSelected.
		infoView = new TechnicianInfoView(this, categoryId, technicianId, findViewById(R.id.info_view),
				(Technician) intent.getSerializableExtra("technician"));
		infoView.setTabListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.lv_service_detail);
		// Pull-to-refresh is off, so the widget works as a plain list that still has header rows,
		// which openCommentDetail subtracts.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new TechnicianDetailItemClickListener(this));
		findViewById(R.id.btn_contact_technician).setOnClickListener(this);

		// Day bookings (category "3") look seven months ahead, hour bookings seven days.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		scheduleStart = sdf.format(calendar.getTime());
		// Calendar.add rolls over month and year ends, so a start late in the year gives an end in
		// the next year.
		calendar.add("3".equals(categoryId) ? Calendar.MONTH : Calendar.DAY_OF_YEAR, 7);
		scheduleEnd = sdf.format(calendar.getTime());

		// Shown before the requests start; either all three loaded flags or onRequestError hide it
		// again.
		UiHelper.showDefaultLoading(this);
		// The three requests run in parallel with caching off, so their replies can arrive in any
		// order.
		ResourceManager.fetch(this, ApiUrls.getTechnicianDetailUrl(this, technicianId, categoryId), false,
				new TechnicianDetailCallback(this));
		ResourceManager.fetch(this, ApiUrls.getScheduleUrl(this, technicianId, scheduleStart, scheduleEnd), false,
				new TechnicianScheduleCallback(this));
		ResourceManager.fetch(this, ApiUrls.getTechnicianOrdersUrl(this, technicianId, categoryId, 0, 20), false,
				new OrderHistoryCallback(this));
		loadUserData();
	}

	/**
	 * With a logged-in user: whether the technician is a favourite, and the usable coupons kept for booking.
	 */
	void loadUserData() {
		String uid = PrefUtil.getString(this, "uid");
		// An empty uid means no user is logged in, and then nothing is fetched.
		if (!"".equals(uid)) {
			ResourceManager.fetch(this, ApiUrls.getFavCheckUrl(this, uid, technicianId), false,
					new TechnicianFavCheckCallback(this));
			// getCouponListUrl already returns a URL with a query, so the extra filter is joined
			// with "&".
			ResourceManager.fetch(this, ApiUrls.getCouponListUrl(this, uid) + "&status=1", false,
					new CouponCacheCallback(this, uid));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(payReceiver, new IntentFilter("order_pay"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(payReceiver);
	}

	/**
	 * Hides the loading view once the detail, the schedule and the order history have all come.
	 */
	void hideLoadingWhenDone() {
		// Can be checked after each reply; the view goes only once the last of the three flags is
		// true, whatever order they arrive in.
		if (detailLoaded && scheduleLoaded && historyLoaded) {
			UiHelper.hideDefaultLoading(this);
		}
	}

	void onRequestError() {
		// Hides at once on a failed request, without waiting for the other replies.
		UiHelper.hideDefaultLoading(this);
	}

	void parseServiceItems(JSONObject json) {
		JSONArray array = json.optJSONArray("service_items");
		for (int i = 0; i < array.length(); i++) {
			ServiceItem item = new ServiceItem();
			item.fillFromJson(array.optJSONObject(i));
			// Items are appended, not replaced, so a second call would list them twice.
			serviceItems.add(item);
		}
		// Category "3" gets ServiceItemAdapter; every other category gets the subtype adapter with
		// the ids and a final 1.
		if ("3".equals(categoryId)) {
			serviceAdapter = new ServiceItemAdapter(this, serviceItems);
		} else {
			serviceAdapter = new ServiceSubtypeAdapter(this, serviceItems, technicianId, categoryId, 1);
		}
		// The reply may come after the user has switched tabs, so the adapter goes on the list
		// only while the service tab is showing; otherwise onTabSelected puts it there later.
		if ("service".equals(currentTab)) {
			listView.setAdapter(serviceAdapter);
		}
	}

	/**
	 * One row per comment filter, in CommentDetailActivity's tab order, with the counts of the
	 * technician just read.
	 */
	void buildCommentTabs(JSONObject json) {
		// Reads technician, which must be set before this runs. The first row's count is the sum,
		// e.g. 8 praise, 1 neutral and 1 bad give 10.
		int all = technician.praiseCount + technician.neutralCount + technician.badCount;
		String[] tabs = { "全部评价（" + all + "）", "好评（" + technician.praiseCount + "）",
				"中评（" + technician.neutralCount + "）", "差评（" + technician.badCount + "）" };
		// Row order all, positive, neutral, bad must match the key array in openCommentDetail;
		// reordering one means reordering the other.
		commentAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tabs);
	}

	void buildScheduleAdapter(JSONObject json) {
		// Category "3" shows a month calendar of seven months from the current one, bounded by
		// scheduleStart and scheduleEnd. Other categories show time slots built from the reply's
		// "data".
		if ("3".equals(categoryId)) {
			Schedule schedule = new Schedule();
			schedule.load(json, json.optJSONArray("data"));
			scheduleAdapter = new MonthAdapter(this, Schedule.getMonths(0, 7), scheduleStart, scheduleEnd, false,
					schedule);
		} else {
			try {
				scheduleAdapter = new TimeScheduleAdapter(this, Schedule.buildTimeSlots(this, json.optJSONArray("data"),
						json), categoryId, technicianId, false);
			} catch (ParseException e) {
				// On a parse failure scheduleAdapter keeps its earlier value, which is null on the
				// first reply.
				e.printStackTrace();
			}
		}
	}

	/**
	 * position counts the list's header rows too.
	 */
	void openCommentDetail(int position) {
		// Example: with one header view, position 3 gives index 2, which opens the neutral filter.
		// A tap on the header gives a negative index and is ignored.
		int index = position - listView.getRefreshableView().getHeaderViewsCount();
		if (index < 0) {
			return;
		}
		Intent intent = new Intent(this, CommentDetailActivity.class);
		intent.putExtra("category_id", categoryId);
		intent.putExtra("technician_id", technicianId);
		// Passes the same counts the rows show, plus the key of the tapped filter.
		intent.putExtra("all_num", technician.praiseCount + technician.neutralCount + technician.badCount);
		intent.putExtra("positive_num", technician.praiseCount);
		intent.putExtra("neutral_num", technician.neutralCount);
		intent.putExtra("negative_num", technician.badCount);
		intent.putExtra("index", new String[] { "all", "positive", "neutral", "negative" }[index]);
		startActivity(intent);
	}

	@Override
	public void onTabSelected(String id) {
		// Stored first so parseServiceItems knows which tab is showing when its reply comes.
		currentTab = id;
		if ("service".equals(id)) {
			listView.setAdapter(serviceAdapter);
		} else if ("comment".equals(id)) {
			listView.setAdapter(commentAdapter);
		} else if ("order_history".equals(id)) {
			listView.setAdapter(historyAdapter);
		} else {
			// Any id not matched above, including the schedule tab's, shows the schedule adapter.
			listView.setAdapter(scheduleAdapter);
		}
	}

	/**
	 * The collect button: adds the technician to the favourites, or removes it when it is one.
	 */
	@Override
	public void onCollectClick() {
		// With no logged-in user nothing is sent and favorite stays unchanged.
		if (AppUtils.checkLoggedIn(this)) {
			String uid = PrefUtil.getString(this, "uid");
			if (favorite) {
				ResourceManager.fetchWithParams(this, ApiUrls.getApiUrl(), ApiUrls.getFavRemoveParams(this, uid, technicianId),
						new FavoriteCancelCallback(this));
			} else {
				ResourceManager.fetchWithParams(this, ApiUrls.getApiUrl(), ApiUrls.getFavAddParams(this, uid, technicianId),
						new TechnicianFavResultCallback(this));
			}
			// Flipped right after the request starts and before any reply, so a second tap sends
			// the opposite request.
			favorite = !favorite;
		}
	}

	/**
	 * The contact button: the first time a tip comes first, and its button makes the call.
	 */
	@Override
	public void onClick(View v) {
		ContactDialogClickListener contact = new ContactDialogClickListener(this);
		// A false return means no tip was shown; the same listener is then called directly, as the
		// tip's button would call it.
		if (!UiHelper.showFirstContactTip(this, contact)) {
			contact.onClick(null, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录页返回后继续预约
		if (requestCode == 100 && resultCode == 1) {
			// Reloaded because a uid now exists; the booking then resumes with the saved order.
			loadUserData();
			AppUtils.startOrderPay(context, order, categoryId, technicianId);
		}
	}
}
