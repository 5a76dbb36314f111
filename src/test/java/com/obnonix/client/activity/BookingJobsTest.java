/*
 * Runs the booking screen's jobs end to end from a fresh app start: choosing an hour or a day,
 * picking and adding services, quantity, amount and coupon, field checks and a slot taken
 * meanwhile, paying in person, and editing, cancelling and paying an unpaid order. The helpers
 * follow the user's path: technician logs in and opens a technician, tapService opens a service
 * item, and order with opened reach OrderWritePayActivity, while frame, technicians and item are
 * kept in fields so later steps can go back to them. Recorder is an HttpHandler on a loopback port
 * that AppConstants.serverUrl is pointed at; it forwards calls to the previous address, records
 * one action's posts and replies, and can answer that action itself. Each Recorder must be
 * stopped, which waits for a reply and restores the address.
 */
package com.obnonix.client.activity;

import static com.obnonix.client.activity.AppRun.awaitText;
import static com.obnonix.client.activity.AppRun.awaitToast;
import static com.obnonix.client.activity.AppRun.find;
import static com.obnonix.client.activity.AppRun.seen;
import static com.obnonix.client.activity.AppRun.settle;
import static com.obnonix.client.activity.AppRun.tapDay;
import static com.obnonix.client.activity.AppRun.tapText;
import static com.obnonix.client.activity.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Booking and payment (issue 10): the booking screen with its time, service and address choices, the
 * new order, the unpaid order from the orders tab, and Alipay; each reached from the app's start by
 * taps against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BookingJobsTest {
	/**
	 * Set by technician() on every start, so tests can switch tabs on the main frame after
	 * booking.
	 */
	FrameActivity frame;
	/**
	 * Set by technician(); kept so a test can open the same technician again without restarting
	 * the app.
	 */
	TechnicianListActivity technicians;
	/**
	 * Set by tapService(); read for its works grid and to open a second booking screen from the
	 * same item.
	 */
	ServiceDetailActivity item;

	@Test
	public void pickServiceTimeOnHourGrid() throws Exception {
		OrderWritePayActivity pay = book("13920000001", 0, "张伟", "系统安装");
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// worksAdapter stays null until the item's works arrive, so it is awaited before
				// the grid is counted.
				return item.worksAdapter != null;
			}
		});
		assertEquals(2, item.worksGrid.getRefreshableView().getCount()); // 系统安装 has two photos (seed)
		AppRun.tap(pay, R.id.rl_service_time);
		TimeChooseActivity time = (TimeChooseActivity) AppRun.next(pay);
		ListView days = days(time);
		// Header and footer rows are subtracted, so the 7 counts only the day rows.
		assertEquals(7, days.getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount());
		// Row 1 is the day after today; row() scrolls there first, because ListView holds children
		// only for rows on screen.
		ViewGroup tomorrow = (ViewGroup) row(days, 1).findViewById(R.id.gv_times);
		assertEquals("9", text(tomorrow.getChildAt(0), R.id.tv_time_index)); // closed hours are not offered
		assertEquals("忙碌", text(tomorrow.getChildAt(1), R.id.tv_time_status)); // 10:00 is booked (seed)
		// A booked hour must answer the tap with a toast and leave the chooser open.
		seen(tomorrow.getChildAt(1)).performClick();
		AppRun.idle();
		assertEquals("当前时间已被预约，请选择其他时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
		// freeHour returns the first cell whose status reads 空闲; its index text gives the hour
		// used in the expected label.
		View free = freeHour(tomorrow);
		int hour = Integer.parseInt(text(free, R.id.tv_time_index));
		seen(free).performClick();
		// back() delivers the chooser's result to the booking screen before its time text is read.
		back(pay, time);
		// The expected text joins tomorrow's date from day(1) with the hour padded to two digits,
		// so hour 9 gives, for example, "yyyy-MM-dd 09:00" with tomorrow's date.
		assertEquals(day(1) + String.format(" %02d:00", hour), text(pay, R.id.tv_service_time));
	}

	@Test
	public void pickServiceDayOnCalendar() throws Exception {
		OrderWritePayActivity pay = book("13920000002", 2, "王芳", "儿童写真");
		AppRun.tap(pay, R.id.rl_service_time);
		TimeChooseActivity time = (TimeChooseActivity) AppRun.next(pay);
		// For this technician the first row holds a calendar view instead of an hour grid, and
		// days are tapped on it through tapDay.
		View month = row(days(time), 0).findViewById(R.id.calendar_view);
		// The booked day must be refused with a toast while the chooser stays open.
		tapDay(month, 3); // booked (seed)
		assertEquals("该日期不可预约，请选择其他日期", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
		tapDay(month, 20);
		back(pay, time);
		// A day chosen on the calendar shows as the date alone, without an hour.
		assertEquals(day(20), text(pay, R.id.tv_service_time));
	}

	@Test
	public void pickThenAddServices() throws Exception {
		// booked from a free hour of the technician's schedule: no service yet
		TechnicianDetailActivity detail = technician("13920000003", 0, "张伟");
		AppRun.tap(detail, R.id.btn_time_schedule);
		ListView days = ((PullToRefreshListView) detail.findViewById(R.id.lv_service_detail)).getRefreshableView();
		// Tapping a free hour on the schedule opens the booking screen directly from the detail
		// screen, so opened() takes detail as its source and no service is chosen yet.
		freeHour((ViewGroup) row(days, 1).findViewById(R.id.gv_times)).performClick();
		OrderWritePayActivity pay = opened(detail);
		assertEquals("暂未选择服务，点击进行选择", text(pay, R.id.tv_service_item));
		AppRun.tap(pay, R.id.rl_service_item);
		ServiceChooseActivity choose = (ServiceChooseActivity) AppRun.next(pay);
		awaitText(choose, "数据恢复");
		tapText(choose, "数据恢复");
		back(pay, choose);
		assertEquals("数据恢复", text(pay, R.id.tv_service_item));
		// One service gives 150 and the total is 200 after the second is added, so the added
		// service contributes 50.
		assertEquals("150", text(pay, R.id.tv_total_price));
		tapText(pay, "添加服务");
		ServiceAddActivity add = (ServiceAddActivity) AppRun.next(pay);
		awaitText(add, "系统安装");
		View other = find(add.getWindow().getDecorView(), "系统安装");
		// Walks up from the text view through its parents until one holds a checkbox, which is
		// that service's row.
		while (other.findViewById(R.id.ck_select) == null) {
			other = (View) other.getParent();
		}
		seen(other.findViewById(R.id.ck_select)).performClick();
		AppRun.tap(add, R.id.btn_submit);
		back(pay, add);
		assertEquals(2, pay.serviceItems.size());
		assertEquals("200", text(pay, R.id.tv_total_price));

		// the server's error reply to the service items is told as a failure on both screens
		Recorder failing = new Recorder("action=service_items", Recorder.FAILED);
		// From here on, every service_items call gets the error reply, while all other calls still
		// reach the real server.
		AppRun.tap(pay, R.id.rl_service_item);
		AppRun.next(pay);
		awaitToast("信息获取失败");
		// Clearing the toasts keeps the second awaitToast from being met by the first screen's
		// toast.
		ShadowToast.reset();
		tapText(pay, "添加服务");
		AppRun.next(pay);
		awaitToast("信息获取失败");
		// stop waits until the recorder has sent at least one reply, then restores serverUrl.
		failing.stop();
	}

	@Test
	public void quantityNeverBelowOneAndAmountDialog() throws Exception {
		OrderWritePayActivity pay = book("13920000004", 0, "张伟", "系统安装");
		// Minus at a count of 1 must leave the count at 1.
		AppRun.tap(pay, R.id.btn_minus);
		assertEquals("1", text(pay, R.id.et_total_count));
		AppRun.tap(pay, R.id.btn_add);
		AppRun.tap(pay, R.id.btn_add);
		// Two taps on plus take the count from 1 to 3, and 3 × 50 gives the 150 checked here.
		assertEquals("150", text(pay, R.id.tv_total_price));
		// An empty count is refused with a toast that resets the count to 1 and the price to 50.
		AppRun.type(pay, R.id.et_total_count, "");
		assertEquals("数量不能少于1", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(pay, R.id.et_total_count));
		assertEquals("50", text(pay, R.id.tv_total_price));
		// An amount of 0 disables submit; 45 enables it again and replaces the total.
		amount(pay, "0");
		assertFalse(pay.btnSubmit.isEnabled());
		amount(pay, "45");
		assertTrue(pay.btnSubmit.isEnabled());
		assertEquals("45", text(pay, R.id.tv_total_price));
	}

	@Test
	public void couponTakesItsDiscountOffWhatIsPaid() throws Exception {
		OrderWritePayActivity pay = book("13920000005", 0, "张伟", "系统安装");
		AppRun.tap(pay, R.id.select_coupon_btn);
		ListView coupons = (ListView) pay.findViewById(R.id.coupon_list);
		// row() is used here only to wait until the first coupon row is laid out; the tap below
		// finds the coupon by its text.
		row(coupons, 0);
		tapText(pay, "有效期至");
		assertEquals(View.GONE, pay.findViewById(R.id.ll_coupon_list).getVisibility());
		assertEquals("10元优惠券", text(pay, R.id.tv_coupon));
		AppRun.tap(pay, R.id.btn_add);
		// Two units at 50 give 100 before the coupon; the orders tab then shows 90元, so the 10 is
		// taken off what is paid.
		assertEquals("100", text(pay, R.id.tv_total_price));
		submitWithAlipay(pay);
		AppRun.tap(frame, R.id.btn_like);
		awaitText(frame, "90元");
	}

	@Test
	public void payInPersonAndAddressFromHistory() throws Exception {
		OrderWritePayActivity pay = book("13920000006", 0, "张伟", "系统安装");
		// Pays in person; the address typed next is expected back later among the address history.
		AppRun.tap(pay, R.id.rl_pay_offline);
		AppRun.type(pay, R.id.et_service_address, "北京市海淀区知春路6号");
		chooseTime(pay);
		AppRun.tap(pay, R.id.btn_submit);
		awaitToast("提交订单成功");
		assertTrue(pay.isFinishing());
		// back to the technician: the used coupon is no longer offered
		tapText(technicians, "张伟");
		// technicians still holds the list from book(); false makes tapService wait until no
		// coupon is stored, because the only one was used by the order just placed.
		pay = order(tapService(AppRun.next(technicians), "系统安装", false));
		assertEquals(View.GONE, pay.findViewById(R.id.rl_coupon).getVisibility());
		AppRun.tap(pay, R.id.et_service_address);
		tapText(pay, "北京市海淀区知春路6号");
		assertEquals("北京市海淀区知春路6号", text(pay, R.id.et_service_address));
		// Picking an address from the history hides the chooser panel again.
		assertEquals(View.GONE, pay.findViewById(R.id.fragment_container).getVisibility());
		AppRun.tap(pay, R.id.et_service_address);
		AppRun.tap(pay, R.id.rl_current);
		// The current-location row fills the field with AppConstants.locationAddress.
		assertEquals(AppConstants.locationAddress, text(pay, R.id.et_service_address));
	}

	@Test
	public void newOrderFieldChecksAndTakenSlot() throws Exception {
		OrderWritePayActivity pay = book("13920000007", 0, "赵磊", "网络布线");
		// A second booking screen for the same item, opened before any field is filled, later
		// takes the same hour first.
		OrderWritePayActivity other = order(item);
		// Each row holds address, phone and the expected toast; the rows fix the order of the
		// checks, so the last row passes both fields and is refused only for the missing time.
		String[][] checks = { { "", "13920000007", "请填写完整服务地址" }, { "北京市朝阳区7号", "", "请填写联系电话" },
				{ "北京市朝阳区7号", "1392000", "请填写正确的联系电话" }, { "北京市朝阳区7号", "13920000007", "请选择服务时间" } };
		for (String[] check : checks) {
			AppRun.type(pay, R.id.et_service_address, check[0]);
			AppRun.type(pay, R.id.et_service_contact, check[1]);
			AppRun.tap(pay, R.id.btn_submit);
			assertEquals(check[2], ShadowToast.getTextOfLatestToast());
		}
		chooseTime(pay);
		// meanwhile the same hour is taken from another booking screen
		AppRun.type(other, R.id.et_service_address, "北京市朝阳区8号");
		// The second screen pays in person, so its submit goes straight to the new order.
		AppRun.tap(other, R.id.rl_pay_offline);
		chooseTime(other);
		// Both screens take the first free hour from tomorrow on, so they land on the same slot.
		assertEquals(text(pay, R.id.tv_service_time), text(other, R.id.tv_service_time));
		AppRun.tap(other, R.id.btn_submit);
		awaitToast("提交订单成功");
		AppRun.tap(pay, R.id.btn_submit);
		// The screen that submits second is refused by the server, stays open and keeps submit
		// enabled for another try.
		awaitToast("当前时间已经被预约，请重新选择");
		assertFalse(pay.isFinishing());
		assertTrue(pay.btnSubmit.isEnabled());
	}

	@Test
	public void editUnpaidOrderSendsOnlyWhatChanged() throws Exception {
		OrderWritePayActivity pay = unpaidOrder("13920000008");
		assertEquals("50", text(pay, R.id.tv_total_price));
		AppRun.tap(pay, R.id.btn_add);
		ShadowToast.reset();
		// Records only the edit_order call, forwarding it, so its parameter names can be checked
		// afterwards.
		Recorder recorder = new Recorder("action=edit_order");
		AppRun.tap(pay, R.id.btn_submit);
		// stop comes before awaitToast because stop itself waits for the edit reply.
		recorder.stop();
		awaitToast("支付失败");
		assertEquals(1, recorder.posts.size());
		List<String> sent = new ArrayList<String>();
		// Each pair is cut at its first '=' to keep only the name; sorting makes the check
		// independent of the order in the body.
		for (String pair : recorder.posts.get(0).split("&")) {
			sent.add(pair.substring(0, pair.indexOf('=')));
		}
		Collections.sort(sent);
		// Only the count changed, so the post carries count and total_price besides the fixed
		// fields, and no address, time or service fields.
		assertEquals("[action, count, from, order_id, sign, total_price]", sent.toString());
		// The reply is passed as the message, so a failing check shows what the server answered.
		assertTrue(recorder.replies.get(0), recorder.replies.get(0).contains("\"code\":0"));
	}

	@Test
	public void cancelUnpaidOrder() throws Exception {
		OrderWritePayActivity pay = unpaidOrder("13920000009");
		AppRun.tap(pay, R.id.btn_cancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("取消订单成功");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void payWithAlipayUnpaidThenPaid() throws Exception {
		OrderWritePayActivity pay = unpaidOrder("13920000010"); // the stand-in answered unpaid: 支付失败
		// setAnswer gives the payment task an answer that the app treats as paid, unlike the
		// answer in unpaidOrder.
		PayTask.setAnswer("9000", "");
		AppRun.tap(pay, R.id.btn_submit); // nothing changed: straight to Alipay
		awaitToast("支付成功");
		assertTrue(pay.isFinishing());
	}

	// ---- the user's way there ----

	/** Logs in from the orders tab, then home -> category -> technician -> service item -> 预约. */
	OrderWritePayActivity book(String phone, int category, String technician, String service) throws Exception {
		return order(tapService(technician(phone, category, technician), service, true));
	}

	TechnicianDetailActivity technician(String phone, int category, String technician) throws Exception {
		// Each booking starts the app afresh and keeps the new frame in the field.
		frame = AppRun.startApp();
		// The orders tab asks for login first, so next() returns the AccountActivity.
		AppRun.tap(frame, R.id.btn_like);
		AppRun.login((AccountActivity) AppRun.next(frame), phone);
		final AdapterView<?> grid = (AdapterView<?>) frame.findViewById(R.id.gv_home_category);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// More than three laid-out cells ensures that positions 0 to 3 exist before one is
				// tapped.
				return grid.getChildCount() > 3;
			}
		});
		grid.getChildAt(category).findViewById(R.id.iv_category).performClick();
		technicians = (TechnicianListActivity) AppRun.next(frame);
		awaitText(technicians, technician);
		tapText(technicians, technician);
		final TechnicianDetailActivity detail = (TechnicianDetailActivity) AppRun.next(technicians);
		settle(new AppRun.Until() {
			public boolean done() {
				// All three parts of the detail screen must have loaded before it is handed on.
				return detail.detailLoaded && detail.scheduleLoaded && detail.historyLoaded;
			}
		});
		return detail;
	}

	/** Waits for the service items and the user's coupons kept (or none left), then opens the item. */
	ServiceDetailActivity tapService(final Activity detail, String service, final boolean coupons) throws Exception {
		awaitText(detail, service);
		settle(new AppRun.Until() {
			public boolean done() {
				// The key is the uid followed by "_coupon"; with coupons true the wait ends once a
				// coupon list is stored, with false once the value is empty; for example, true and
				// an empty value gives true != true, so it keeps waiting.
				return coupons != "".equals(PrefUtil.getString(detail, PrefUtil.getString(detail, "uid") + "_coupon"));
			}
		});
		tapText(detail, service);
		item = (ServiceDetailActivity) AppRun.next(detail);
		return item;
	}

	/** 预约 on the service item. */
	static OrderWritePayActivity order(ServiceDetailActivity item) throws Exception {
		AppRun.tap(item, R.id.btn_order);
		return opened(item);
	}

	/** The booking screen; the first order of a repair shows a tip first. */
	static OrderWritePayActivity opened(Activity from) throws Exception {
		// Idling lets the order tap's work run; if no activity was started, the tip dialog is
		// showing and its negative button goes on to the booking screen.
		AppRun.idle();
		if (shadowOf(from).peekNextStartedActivity() == null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppRun.idle();
		}
		return (OrderWritePayActivity) AppRun.next(from);
	}

	/** Books 系统安装 with 张伟 and pays with Alipay, which answers unpaid; opens the order from the orders tab. */
	OrderWritePayActivity unpaidOrder(String phone) throws Exception {
		OrderWritePayActivity pay = book(phone, 0, "张伟", "系统安装");
		// The unpaid order comes from a submit whose payment answers unpaid.
		submitWithAlipay(pay);
		AppRun.tap(frame, R.id.btn_like);
		// Waits for the unpaid label in the orders tab, then opens that order by its service name.
		awaitText(frame, "待支付");
		tapText(frame, "系统安装");
		return (OrderWritePayActivity) AppRun.next(frame);
	}

	static void submitWithAlipay(OrderWritePayActivity pay) throws Exception {
		AppRun.type(pay, R.id.et_service_address, "北京市海淀区中关村大街8号");
		chooseTime(pay);
		AppRun.tap(pay, R.id.btn_submit);
		// Submit always ends in the payment task here, and its unpaid answer closes the booking
		// screen.
		awaitToast("支付失败");
		assertTrue(pay.isFinishing());
	}

	/** Opens the time chooser and taps the first free hour from tomorrow on. */
	static void chooseTime(OrderWritePayActivity pay) throws Exception {
		AppRun.tap(pay, R.id.rl_service_time);
		TimeChooseActivity time = (TimeChooseActivity) AppRun.next(pay);
		ListView days = days(time);
		View free = null;
		// Starts from tomorrow, row 1, and moves on a day at a time until freeHour finds a free
		// hour.
		for (int day = 1; free == null; day++) {
			free = freeHour((ViewGroup) row(days, day).findViewById(R.id.gv_times));
		}
		seen(free).performClick();
		back(pay, time);
	}

	static View freeHour(ViewGroup hours) {
		for (int i = 0; i < hours.getChildCount(); i++) {
			// Cells are matched by their status text, not by their position in the grid.
			if ("空闲".equals(text(hours.getChildAt(i), R.id.tv_time_status))) {
				return hours.getChildAt(i);
			}
		}
		// null means every hour of the day is taken, which sends chooseTime to the next day.
		return null;
	}

	static ListView days(TimeChooseActivity time) throws Exception {
		final ListView days = ((PullToRefreshListView) time.findViewById(R.id.gv_service_timeschedule)).getRefreshableView();
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// The adapter must exist and hold more rows than its headers and footers.
				return days.getAdapter() != null && days.getCount() > days.getHeaderViewsCount() + days.getFooterViewsCount();
			}
		});
		return days;
	}

	/** The amount dialog of 修改金额: types the amount and confirms. */
	static void amount(OrderWritePayActivity pay, String value) {
		AppRun.tap(pay, R.id.modify_total_btn);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_price)).setText(value);
		// The price field sits in the dialog's own layout, so it is found on the dialog rather
		// than on the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	/** The screen the user finished on pauses and goes; the one below gets its result. */
	static void back(Activity to, Activity from) {
		AppRun.idle();
		// The chooser must already be finishing after the tap, or nothing is handed back.
		assertTrue(from.isFinishing());
		// performPause is called through reflection so the finishing screen's pause code runs
		// before the screen below receives its result.
		ReflectionHelpers.callInstanceMethod(Activity.class, from, "performPause");
		// The result code and intent the chooser set are delivered to the booking screen, as on a
		// return.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		AppRun.idle();
	}

	/** Scrolls the list to its row at position (after the list's headers), as a user does. */
	static View row(final ListView list, int position) throws Exception {
		// Header rows come before the data rows, so position 0 maps to index
		// getHeaderViewsCount().
		final int at = position + list.getHeaderViewsCount();
		list.setSelection(at);
		AppRun.await(new AppRun.Until() {
			public boolean done() {
				// A ListView's children are only its visible rows, so the index is offset by the
				// first visible position: at 3 with first visible 2 gives child 1.
				return list.getChildAt(at - list.getFirstVisiblePosition()) != null;
			}
		});
		return list.getChildAt(at - list.getFirstVisiblePosition());
	}

	/**
	 * Today plus the given number of days, in the yyyy-MM-dd form the booking screen uses for its
	 * date.
	 */
	static String day(int later) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, later);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	/**
	 * Stands between the app and the stand-in server while it runs: passes each call on, keeps the posts of one action;
	 * given an answer, answers that action's calls (asked or posted) with it instead.
	 */
	static class Recorder implements HttpHandler {
		/** The stand-in server's error reply (StandInServer.fail). */
		static final String FAILED = "{\"code\": -1, \"msg\": \"查询失败\"}";
		/**
		 * Matched as a substring of the query and body together, so "action=" alone matches every
		 * call.
		 */
		final String action;
		/**
		 * null forwards every call; otherwise matching calls get this text instead.
		 */
		String answer;
		/**
		 * Vector because handle runs on the server's thread while the test thread reads these
		 * lists.
		 */
		final List<String> posts = new Vector<String>();
		final List<String> replies = new Vector<String>();
		/**
		 * A regex alternation of key names; each matching key gets an underscore appended in
		 * forwarded replies.
		 */
		String missing = "-"; // keys that the replies lose on the way, e.g. "images|impressions"
		/**
		 * The address in force when the Recorder was made; forwarded calls go there and stop
		 * restores it.
		 */
		final String target = AppConstants.serverUrl;
		final HttpServer server;

		Recorder(String action) throws IOException {
			this.action = action;
			// Port 0 lets the system choose a free port, read back below to build the new address.
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/api", this);
			server.start();
			// From here on the app's calls reach this handler instead of the previous address.
			AppConstants.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
		}

		Recorder(String action, String answer) throws IOException {
			this(action);
			this.answer = answer;
		}

		void stop() throws Exception {
			// Waits for at least one reply to the action before closing, so a Recorder must be
			// stopped only after a call that matches it.
			settle(new AppRun.Until() {
				public boolean done() {
					return replies.size() > 0;
				}
			});
			server.stop(0);
			AppConstants.serverUrl = target;
		}

		public void handle(HttpExchange exchange) throws IOException {
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = exchange.getRequestBody().readAllBytes();
			// Query and body are joined, so the action matches whether it is in the URL or in the
			// posted form.
			boolean ofAction = (query + new String(body, "UTF-8")).contains(action);
			// With an answer set, matching calls never reach the real server and are not added to
			// posts.
			if (answer != null && ofAction) {
				send(exchange, answer.getBytes("UTF-8"));
				replies.add(answer);
				return;
			}
			// The same raw query goes on to the saved address; a call with a body is posted with
			// its original Content-Type.
			HttpURLConnection connection = (HttpURLConnection) new URL(target + (query == null ? "" : "?" + query)).openConnection();
			if (body.length > 0) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
				connection.getOutputStream().write(body);
			}
			// Renames the listed keys in the reply: with missing "images|impressions", "images":
			// becomes "images_":, so the app sees neither key.
			byte[] reply = new String(connection.getInputStream().readAllBytes(), "UTF-8")
					.replaceAll("\"(" + missing + ")\":", "\"$1_\":").getBytes("UTF-8");
			send(exchange, reply);
			// Only calls of the action are recorded, so posts and replies stay paired by index.
			if (ofAction) {
				posts.add(new String(body, "UTF-8"));
				replies.add(new String(reply, "UTF-8"));
			}
		}

		static void send(HttpExchange exchange, byte[] reply) throws IOException {
			// Status 200 with the exact length, then close ends the exchange.
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		}
	}
}
