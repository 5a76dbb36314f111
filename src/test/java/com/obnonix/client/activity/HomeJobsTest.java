/*
 * Covers the start, home, technician list, search, technician detail and service item screens by
 * driving a freshly started app under Robolectric and checking views, toasts, dialogs and the
 * intents the screens start. Most tests reach their screen through openList or openDetail, which
 * start the app, wait for four home categories and open one. Failures come from a
 * BookingJobsTest.Recorder answering chosen actions with the error reply, or from pointing
 * AppConstants.serverUrl at a closed port and restoring it in a finally block. The helpers below
 * read rows, names and loading state from the screens' pull-to-refresh lists and wait through
 * AppRun.await.
 */
package com.obnonix.client.activity;

import static com.obnonix.client.activity.AppRun.awaitText;
import static com.obnonix.client.activity.AppRun.awaitToast;
import static com.obnonix.client.activity.AppRun.tapDay;
import static com.obnonix.client.activity.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.fragment.ContentFragment;
import com.obnonix.client.fragment.MineFragment;
import com.obnonix.client.fragment.OrderListFragment;
import com.obnonix.client.service.UpdateService;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;

/**
 * The jobs of the start, home, technician and service item screens, each run from the app's start
 * by taps against the stand-in server (issue 9).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeJobsTest {

	@Test
	public void splashTabsAndExit() throws Exception {
		FrameActivity frame = AppRun.startApp();
		// Tab fragments are tagged by index: "0" home, "1" orders, "2" mine.
		assertTrue(frame.getSupportFragmentManager().findFragmentByTag("0") instanceof ContentFragment);
		AppRun.tap(frame, R.id.btn_like);
		AppRun.login((AccountActivity) AppRun.next(frame), "13910000001");
		// The first tap on the orders tab led to login; tapped again after it, the tab opens its
		// fragment.
		AppRun.tap(frame, R.id.btn_like);
		assertTrue(frame.getSupportFragmentManager().findFragmentByTag("1") instanceof OrderListFragment);
		// the server's error reply to the home tab's categories, then to its banners, is told as a failure
		for (String action : new String[] { "action=home", "action=banner" }) {
			BookingJobsTest.Recorder failing = new BookingJobsTest.Recorder(action, BookingJobsTest.Recorder.FAILED);
			// Clearing toasts makes awaitToast wait for this round's toast only.
			ShadowToast.reset();
			AppRun.tap(frame, R.id.btn_commend);
			awaitToast("信息获取失败");
			failing.stop();
			AppRun.tap(frame, R.id.btn_like);
		}
		AppRun.tap(frame, R.id.btn_my56);
		assertTrue(frame.getSupportFragmentManager().findFragmentByTag("2") instanceof MineFragment);
		// Back on the frame asks for confirmation instead of finishing at once.
		frame.onBackPressed();
		assertEquals("确定退出应用吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(frame.isFinishing());
		// Only the positive button finishes the frame.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(frame.isFinishing());
	}

	@Test
	public void homeBannersCategoriesAndApply() throws Exception {
		final FrameActivity frame = AppRun.startApp();
		final ViewPager banners = (ViewPager) frame.findViewById(R.id.pager);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// Waits until the pager sits at item 100000 and all four category cells are laid
				// out.
				return banners.getCurrentItem() == 100000 && categories(frame).getChildCount() == 4;
			}
		});
		// Advancing the main looper by five seconds must move the pager on by one page, to 100001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(100001, banners.getCurrentItem());
		// Back to 100000, so the page in view is the one whose web title and url are checked.
		banners.setCurrentItem(100000);
		AppRun.idle();
		clickShown(banners);
		WebViewActivity web = (WebViewActivity) AppRun.next(frame);
		assertEquals("新用户专享优惠", ((TextView) web.findViewById(R.id.tv_title)).getText());
		assertEquals("http://www.homeservice.example/activity/new_user.html", web.getIntent().getStringExtra("url"));

		category(frame, 0);
		// Cell 0 must start the technician list with category_id "1".
		Intent list = shadowOf(frame).getNextStartedActivity();
		assertEquals(TechnicianListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("category_id"));
		// Cell 3 opens a screen with a download button rather than a technician list.
		category(frame, 3);
		Activity apply = AppRun.next(frame);
		AppRun.tap(apply, R.id.download_btn);
		Intent download = shadowOf(apply).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		// Without the technician package installed, the button starts the download service with an
		// https apk url.
		assertTrue(download.getStringExtra("apk_url").startsWith("https://"));
		PackageInfo technicianApp = new PackageInfo();
		technicianApp.packageName = "com.obnonix.technician";
		// Once the package is installed, the same button opens it through its scheme instead of
		// downloading.
		shadowOf(apply.getPackageManager()).installPackage(technicianApp);
		AppRun.tap(apply, R.id.download_btn);
		assertEquals("com.obnonix.technician://", shadowOf(apply).getNextStartedActivity().getDataString());
		AppRun.tap(apply, R.id.weixin);
		assertEquals(Intent.ACTION_DIAL, shadowOf(apply).getNextStartedActivity().getAction());
	}

	@Test
	public void technicianListSortsRefreshesPagesAndOpens() throws Exception {
		final TechnicianListActivity list = openList(0);
		// names() reads only the rows on screen, which suffices for the two technicians here.
		assertEquals("赵磊\n张伟\n", names(list));
		AppRun.tap(list, R.id.btn_filter_price);
		awaitLoaded(list);
		assertEquals("张伟\n赵磊\n", names(list));
		AppRun.tap(list, R.id.btn_filter_comment);
		awaitLoaded(list);
		// Sorted by comment, the first row's star is at least the second's.
		assertTrue(list.technicians.get(0).star >= list.technicians.get(1).star);
		// Pulling down 300 pixels refreshes from the first page, so pageIndex is 0 afterwards.
		pull(list.listView, 300);
		awaitLoaded(list);
		assertEquals(0, list.pageIndex);
		pullUp(list.listView);
		// Pulling up loads page 1, but the count stays 2, so that page adds no rows.
		assertEquals(1, list.pageIndex);
		assertEquals(2, list.adapter.getCount());
		tapText(list, "张伟");
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TechnicianDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("technician_id"));
	}

	/** Drawn for real, as a device lays out the screen and gives the search box its focus. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchTechnicians() throws Exception {
		// Search is opened from the list; each search hides the loading layout once its reply is
		// in.
		TechnicianListActivity list = openList(0);
		AppRun.tap(list, R.id.btn_search);
		SearchTechnicianListActivity search = (SearchTechnicianListActivity) AppRun.next(list);
		awaitLoaded(search);
		AppRun.type(search, R.id.edit_text, "主板");
		AppRun.tap(search, R.id.search_button);
		awaitLoaded(search);
		AppRun.type(search, R.id.edit_text, "网络");
		AppRun.tap(search, R.id.search_button);
		awaitRows(search, 1);
		assertTrue(AppRun.texts(search.listView).contains("赵磊"));
		tapText(search, "赵磊");
		assertEquals("4", shadowOf(search).getNextStartedActivity().getStringExtra("technician_id"));

		AppRun.tap(list, R.id.btn_search);
		SearchTechnicianListActivity again = (SearchTechnicianListActivity) AppRun.next(list);
		awaitLoaded(again);
		// The search history lists keywords newest first.
		assertEquals("网络\n主板\n", AppRun.texts(again.findViewById(R.id.fragment_container)));
		tapText(again, "网络");
		awaitRows(again, 1);
		// Tapping a history entry searches it again and sets keyword.
		assertEquals("网络", again.keyword);
		AppRun.type(again, R.id.edit_text, "工程师");
		AppRun.tap(again, R.id.search_button);
		awaitRows(again, 2);
		assertEquals("赵磊\n张伟\n", names(again));
		// Sorting by price applies within the search results as well.
		AppRun.tap(again, R.id.btn_filter_price);
		awaitLoaded(again);
		assertEquals("张伟\n赵磊\n", names(again));
	}

	@Test
	public void technicianDetail() throws Exception {
		TechnicianDetailActivity detail = openDetail(0, "张伟");
		String header = AppRun.texts(detail.getWindow().getDecorView());
		// The screen's text is passed as the message, so a failed check shows what was on screen.
		assertTrue(header, header.contains("张伟") && header.contains("1101**********0011"));
		assertTrue(header, header.contains("系统安装") && header.contains("数据恢复"));
		tapText(detail, "系统安装");
		awaitText(AppRun.next(detail), "重装Windows系统");

		AppRun.tap(detail, R.id.btn_comment);
		// The middle filter's label carries its count in brackets; tapping it opens the comments
		// screen.
		tapText(detail, "中评（1）");
		CommentDetailActivity comments = (CommentDetailActivity) AppRun.next(detail);
		awaitRows(comments, 1);
		assertTrue(AppRun.texts(comments.getWindow().getDecorView()).contains("来得有点晚"));
		AppRun.tap(comments, R.id.btn_filter_negative);
		// The negative filter shows no rows.
		awaitRows(comments, 0);
		BookingJobsTest.Recorder recorder = new BookingJobsTest.Recorder("action=comment_list");
		// Those keys are renamed in each forwarded reply, so the list must show comments lacking
		// photos and impressions.
		recorder.missing = "images|impressions"; // comments without photos or impressions
		AppRun.tap(comments, R.id.btn_filter_all);
		awaitRows(comments, 2);
		recorder.stop();
		// The second page adds nothing, so the count stays 2.
		pullUp(comments.listView);
		assertEquals(1, comments.pageIndex);
		assertEquals(2, comments.adapter.getCount());
		// This answer replaces the real reply; the customer name must show with four asterisks
		// after it.
		BookingJobsTest.Recorder named = new BookingJobsTest.Recorder("action=comment_list",
				"{\"data\": [{\"customer_name\": \"张三\", \"star\": 4, \"comment\": \"准时。\", \"impressions\": [], \"images\": []}]}");
		AppRun.tap(comments, R.id.btn_filter_positive);
		awaitRows(comments, 1);
		named.stop();
		assertTrue(AppRun.texts(comments.getWindow().getDecorView()).contains("张三****"));

		AppRun.tap(detail, R.id.btn_order_history);
		assertTrue(AppRun.texts(detail.listView).contains("数据恢复\n当面付"));
		detail.findViewById(R.id.iv_technician).performClick();
		String extra = AppRun.texts(AppRun.next(detail).getWindow().getDecorView());
		assertTrue(extra, extra.contains("个人资料") && extra.contains("摩羯座") && extra.contains("组装电脑"));

		detail.findViewById(R.id.btn_contact_technician).performClick();
		// The negative button dials, and the dial intent carries the technician's phone as a tel:
		// uri.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("tel:13900000001", shadowOf(detail).getNextStartedActivity().getDataString());

		AppRun.tap(detail, R.id.btn_collect);
		// The first collect tap asks for login; after it, the second tap collects.
		AppRun.login((AccountActivity) AppRun.next(detail), "13910000002");
		AppRun.tap(detail, R.id.btn_collect);
		awaitToast("收藏成功");
		// A freshly opened detail screen sees the saved favourite, so tapping again removes it.
		detail = openDetail(0, "张伟");
		AppRun.tap(detail, R.id.btn_collect);
		awaitToast("取消收藏成功");

		AppRun.tap(detail, R.id.btn_time_schedule);
		// A free hour on the schedule leads through the first-order tip to the booking screen.
		tapText(detail, "空闲");
		assertEquals(OrderWritePayActivity.class.getName(), firstOrderTip(detail).getComponent().getClassName());

		TechnicianListActivity list = openList(0);
		// "action=" matches every call, so every call gets the error reply.
		BookingJobsTest.Recorder refuser = new BookingJobsTest.Recorder("action=", BookingJobsTest.Recorder.FAILED); // the server's error reply to each call
		AppRun.tap(detail, R.id.btn_comment);
		tapText(detail, "中评（1）");
		AppRun.next(detail);
		awaitToast("信息获取失败");
		ShadowToast.reset();
		tapText(list, "张伟");
		final TechnicianDetailActivity refused = (TechnicianDetailActivity) AppRun.next(list);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// Counting from the reset, the new detail screen must show two toasts and still
				// end with history loaded and no coupon stored, while detail and schedule stay
				// unloaded.
				return ShadowToast.shownToastCount() == 2 && refused.historyLoaded
						&& "".equals(PrefUtil.getString(refused, PrefUtil.getString(refused, "uid") + "_coupon"));
			}
		});
		refuser.stop();
		assertFalse(refused.detailLoaded || refused.scheduleLoaded);
	}

	@Test
	public void bookingADayLogsInFirst() throws Exception {
		TechnicianDetailActivity detail = openDetail(2, "王芳");
		AppRun.tap(detail, R.id.btn_time_schedule);
		AppRun.idle();
		// A day on the calendar needs login first, which loginFor completes before booking opens.
		tapDay(detail.findViewById(R.id.calendar_view), 9);
		loginFor(detail, "13910000003");
		Intent booking = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderWritePayActivity.class.getName(), booking.getComponent().getClassName());
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 9);
		// The chosen day is stored with the time 00:00:00.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(day.getTime()), detail.order.serviceTime);
	}

	@Test
	public void serviceItemDetail() throws Exception {
		TechnicianDetailActivity detail = openDetail(2, "王芳");
		tapText(detail, "儿童写真");
		ServiceDetailActivity item = (ServiceDetailActivity) AppRun.next(detail);
		awaitText(item, "拍摄时长3小时");
		String info = AppRun.texts(item.getWindow().getDecorView());
		assertTrue(info, info.contains("800元/套") && info.contains("照片>100张") && info.contains("精修片20张"));
		AppRun.tap(item, R.id.btn_service_work);
		// Switching between the works and detail tabs shows and hides the works grid.
		assertEquals(View.VISIBLE, item.worksGrid.getVisibility());
		assertEquals(2, item.worksAdapter.getCount());
		AppRun.tap(item, R.id.btn_service_detail);
		assertEquals(View.GONE, item.worksGrid.getVisibility());
		AppRun.tap(item, R.id.btn_order);
		loginFor(item, "13910000004");
		Intent order = shadowOf(item).getNextStartedActivity();
		assertEquals(OrderWritePayActivity.class.getName(), order.getComponent().getClassName());
		// The order carries the service item's technician id.
		assertEquals("3", order.getStringExtra("technician_id"));
	}

	@Test
	public void failedRefreshKeepsTheListAndEmptyKeywordIsRefused() throws Exception {
		TechnicianListActivity list = openList(0);
		String saved = AppConstants.serverUrl;
		// Port 1 refuses the connection, so the sort reload fails; the finally block restores the
		// address even if the wait fails.
		AppConstants.serverUrl = "http://localhost:1/api";
		try {
			AppRun.tap(list, R.id.btn_filter_price);
			awaitToast("信息获取失败");
		} finally {
			AppConstants.serverUrl = saved;
		}
		// The rows shown before stay after the failed refresh.
		assertEquals("赵磊\n张伟\n", names(list));

		AppRun.tap(list, R.id.btn_search);
		SearchTechnicianListActivity search = (SearchTechnicianListActivity) AppRun.next(list);
		AppRun.type(search, R.id.edit_text, " ");
		// Enter on a blank keyword is refused with a toast and leaves keyword null.
		search.findViewById(R.id.edit_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, search.keyword);
	}

	// ---- the user's side ----

	static GridView categories(FrameActivity frame) {
		return (GridView) frame.findViewById(R.id.gv_home_category);
	}

	/** Taps the home category cell at the given position (the cells are pictures). */
	static void category(FrameActivity frame, int position) {
		// Idling before lets the grid lay out its cells; idling after runs the click's work.
		AppRun.idle();
		assertTrue(categories(frame).getChildAt(position).findViewById(R.id.iv_category).performClick());
		AppRun.idle();
	}

	static TechnicianListActivity openList(int category) throws Exception {
		final FrameActivity frame = AppRun.startApp();
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// Four laid-out cells mean the home grid is filled.
				return categories(frame).getChildCount() == 4;
			}
		});
		category(frame, category);
		TechnicianListActivity list = (TechnicianListActivity) AppRun.next(frame);
		// -1 accepts any number of rows above zero.
		awaitRows(list, -1);
		return list;
	}

	static TechnicianDetailActivity openDetail(int category, String name) throws Exception {
		TechnicianListActivity list = openList(category);
		tapText(list, name);
		final TechnicianDetailActivity detail = (TechnicianDetailActivity) AppRun.next(list);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				return detail.detailLoaded && detail.scheduleLoaded && detail.historyLoaded;
			}
		});
		return detail;
	}

	/** Logs in on the AccountActivity that the screen started for a result, and hands the result back. */
	static void loginFor(Activity from, String phone) throws Exception {
		// The request intent is read before next() takes the screen, since it is handed back with
		// the result.
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		AccountActivity account = (AccountActivity) AppRun.next(from);
		AppRun.login(account, phone);
		// Delivers the login's result code and intent to the screen that asked, as on a return.
		shadowOf(from).receiveResult(request, shadowOf(account).getResultCode(), shadowOf(account).getResultIntent());
		AppRun.idle();
	}

	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AppRun.idle();
	}

	/** Confirms the first-order tip and returns the screen it opens. */
	static Intent firstOrderTip(Activity activity) {
		// The negative button goes on past the tip; the started intent is returned for the caller
		// to check.
		press(DialogInterface.BUTTON_NEGATIVE);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for the screen's list to show the given number of rows (-1: any). */
	static void awaitRows(final Activity activity, final int rows) throws Exception {
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				ListView list = list(activity);
				// A list with no adapter counts as empty; header and footer rows are subtracted
				// from the adapter's count.
				int count = list.getAdapter() == null ? 0
						: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
				// For example, rows -1 accepts any count above 0, while rows 0 needs an empty
				// list.
				return rows < 0 ? count > 0 : count == rows;
			}
		});
	}

	static ListView list(Activity activity) {
		// The comments screen uses lv_comments; every other screen is read through lv_services.
		int id = activity instanceof CommentDetailActivity ? R.id.lv_comments : R.id.lv_services;
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	static String names(Activity activity) {
		StringBuilder names = new StringBuilder();
		ListView list = list(activity);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_technician_name);
			// Rows without a name view are skipped.
			if (name != null) {
				names.append(name.getText()).append('\n');
			}
		}
		return names.toString();
	}

	static void awaitLoaded(final Activity activity) throws Exception {
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// isShown is false once the loading layout or any of its parents is hidden.
				return !activity.findViewById(R.id.layout_loading).isShown();
			}
		});
	}

	/** Clicks the first shown clickable child, e.g. the banner page in view. */
	static void clickShown(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// ViewPager lays its pages side by side, so the page in view is the one whose left
			// edge equals the pager's scrollX.
			if (child.isShown() && child.hasOnClickListeners() && child.getLeft() == group.getScrollX()) {
				child.performClick();
				AppRun.idle();
				return;
			}
		}
		throw new AssertionError("no banner to tap");
	}

	/** Drags the list down (dy > 0, refresh) or up (dy < 0, next page) and lets go. */
	static void pull(View view, int dy) throws Exception {
		AppRun.drag(view, dy);
		// Twenty rounds of a 20 ms sleep and an idle, about 400 ms in all, let the drag's release
		// and its animation run out.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			AppRun.idle();
		}
	}

	/** Drags to the next page and waits until the list's refresh is over. */
	static void pullUp(final PullToRefreshListView list) throws Exception {
		pull(list, -300);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// Returns once the list has left its refreshing state.
				return !list.isRefreshing();
			}
		});
	}
}
