/*
 * Drives the app under Robolectric, starting from its launch screen, through the jobs of the mine
 * tab. It covers SMS-code login and its refusals, the SMS send and guide screens built directly by
 * intent, the favourites, coupons, refunds and complaints lists, and settings with logout and a
 * fresh login. Each test taps views by id and checks texts, toasts, dialogs and started activities
 * through the AppRun helpers. Server-side setup goes through post, which form-encodes an action
 * and sends it straight to AppConstants.serverUrl, requiring a zero code, so the app finds data it
 * did not create itself. The mine menu's positions 0 to 4 open favourites, coupons, refunds,
 * complaints and settings, in the order the tests use them.
 */
package com.obnonix.client.activity;

import static com.obnonix.client.activity.AppRun.await;
import static com.obnonix.client.activity.AppRun.next;
import static com.obnonix.client.activity.AppRun.shows;
import static com.obnonix.client.activity.AppRun.tap;
import static com.obnonix.client.activity.AppRun.text;
import static com.obnonix.client.activity.AppRun.texts;
import static com.obnonix.client.activity.AppRun.toast;
import static com.obnonix.client.activity.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obnonix.client.R;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;

/** The jobs of the mine tab, the login and the two screens nothing starts (issue 12), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Test
	public void logIn() throws Exception {
		FrameActivity frame = AppRun.startApp();
		// While logged out, the mine tab shows the login prompt, which is also the row that opens
		// AccountActivity.
		assertTrue(mine(frame).contains("登录"));
		tap(frame, R.id.tv_settings_login);
		final AccountActivity account = (AccountActivity) next(frame);
		type(account, R.id.et_telephone, "13940000001");
		tap(account, R.id.btn_get_code);
		// The button reads 59s as soon as it is tapped, so the countdown starts before the
		// server's reply with the code arrives.
		assertEquals("59s", text(account, R.id.btn_get_code));
		// The test never knows the code in advance; it waits for the activity's validateCode
		// field, which codeSent checks for non-null.
		await(codeSent(account));
		tap(account, R.id.tv_agree_url);
		assertTrue(texts(next(account).getWindow().getDecorView()).contains("网络服务协议"));
		// The code is typed back from the field the activity filled, so this login passes on the
		// server's own code.
		type(account, R.id.et_code, account.validateCode);
		// The agreement box must be ticked before confirming, or the agreement refusal toast
		// checked in loginRefusals comes instead.
		tap(account, R.id.cb_agree);
		tap(account, R.id.btn_confirm);
		await(new AppRun.Until() {
			public boolean done() {
				return account.isFinishing();
			}
		});
		// Advancing the main looper 61 seconds runs the resend countdown past its end, after which
		// the button's text is empty again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("", text(account, R.id.btn_get_code));
		tap(frame, R.id.btn_like);
		// Once logged in, the orders tab opens inside the frame, so no activity is started, unlike
		// the logged-out tap that opens login.
		assertNull(shadowOf(frame).getNextStartedActivity());
		assertEquals("我的订单", text(frame, R.id.tv_title));
		assertTrue(mine(frame).contains("13940000001"));
	}

	@Test
	public void loginRefusals() throws Exception {
		FrameActivity frame = AppRun.startApp();
		mine(frame);
		tap(frame, R.id.tv_settings_login);
		AccountActivity account = (AccountActivity) next(frame);
		// Ten digits, one short of the eleven in the numbers that are accepted, so both sending a
		// code and confirming are refused.
		type(account, R.id.et_telephone, "1394000000");
		tap(account, R.id.btn_get_code);
		assertEquals("您输入的手机号码位数不符，请核对重新输入", ShadowToast.getTextOfLatestToast());
		// A refused number starts no countdown, so the button keeps its empty text.
		assertEquals("", text(account, R.id.btn_get_code));
		tap(account, R.id.btn_confirm);
		assertEquals("您输入的手机号码位数不符，请核对重新输入", ShadowToast.getTextOfLatestToast());
		// With a full number the checks move on in turn: the code is required next, then the
		// agreement.
		type(account, R.id.et_telephone, "13940000006");
		tap(account, R.id.btn_confirm);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(account, R.id.et_code, "000000");
		tap(account, R.id.btn_confirm);
		assertEquals("您需要同意服务协议才能完成登录", ShadowToast.getTextOfLatestToast());

		tap(account, R.id.cb_agree);
		// The property sets the code's time to live to zero seconds, so the code issued next is
		// already expired when it is checked; clearing it in finally keeps later tests from
		// inheriting it.
		System.setProperty("sms_code_ttl_seconds", "0");
		try {
			tap(account, R.id.btn_get_code);
			await(codeSent(account));
		} finally {
			System.clearProperty("sms_code_ttl_seconds");
		}
		// The typed code is still the wrong 000000, which the server answers with a failure toast.
		tap(account, R.id.btn_confirm);
		await(toast("失败"));
		type(account, R.id.et_code, account.validateCode);
		tap(account, R.id.btn_confirm);
		await(toast("验证码已过期"));
		// Neither refusal logs in: the activity stays open and no uid is stored in preferences.
		assertTrue(!account.isFinishing() && "".equals(PrefUtil.getString(account, "uid")));
	}

	@Test
	public void smsSendScreen() throws Exception {
		// Nothing in the app starts this screen, so the test starts the server itself and first
		// checks that the manifest resolves the intent.
		AppRun.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSendActivity.class);
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
		final SmsSendActivity sms = Robolectric.buildActivity(SmsSendActivity.class, intent).setup().get();
		type(sms, R.id.et_telephone, "13940000002");
		tap(sms, R.id.btn_get_code);
		await(new AppRun.Until() {
			public boolean done() {
				return sms.validateCode != null;
			}
		});
		// This screen toasts the code it received, so the toast text must equal validateCode.
		assertEquals(sms.validateCode, ShadowToast.getTextOfLatestToast());
		tap(sms, R.id.btn_confirm);
		await(toast("失败"));
		type(sms, R.id.et_code, sms.validateCode);
		tap(sms, R.id.btn_confirm);
		await(toast("成功"));
	}

	@Test
	public void favouritesAndCoupons() throws Exception {
		FrameActivity frame = loggedIn("13940000003");
		// Until stopped, the refuser answers FAILED to every request containing action=, so each
		// of the four list screens shows the fetch-failure toast; resetting toasts first makes
		// each wait match that screen's own toast.
		BookingJobsTest.Recorder refuser = new BookingJobsTest.Recorder("action=", BookingJobsTest.Recorder.FAILED);
		for (int position = 0; position < 4; position++) { // favourites, coupons, refunds, complaints
			ShadowToast.reset();
			menu(frame, position);
			await(toast("信息获取失败"));
		}
		refuser.stop();
		// Adds technician 3 as a favourite on the server, so the favourites screen opened next
		// lists that technician.
		post("fav_add", "customer_id", PrefUtil.getString(frame, "uid"), "technician_id", "3");
		Activity collect = menu(frame, 0);
		await(shows(collect, "王芳"));
		tap(collect, R.id.ll_technician_info);
		// Tapping the technician's row opens a screen that receives the technician's id as a
		// string extra.
		assertEquals("3", next(collect).getIntent().getStringExtra("technician_id"));
		collect.finish();

		Activity coupons = menu(frame, 1);
		await(shows(coupons, "新用户优惠券"));
		// The coupon expires 30 days from now: 30 × 86400000 = 2592000000 ms, above the int limit
		// of 2147483647, which is why the L suffix keeps the product in long.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		assertTrue(texts(coupons.getWindow().getDecorView()).contains("￥10\n有效期至：" + day));
	}

	@Test
	public void refundsAndComplaints() throws Exception {
		FrameActivity frame = loggedIn("13940000004");
		String uid = PrefUtil.getString(frame, "uid");
		// Orders are booked 40 days ahead, one at 13:00 and one at 14:00, so the two service times
		// differ.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 40 * 86400000L));
		for (String hour : new String[] { "13", "14" }) {
			HashMap<String, String> order = new HashMap<String, String>();
			// The array is flat key/value pairs, folded into the map at even indices; action is
			// among them, since this map goes to post(Map), not post(String...).
			String[] fields = { "action", "add_order", "customer_id", uid, "technician_id", "4", "category_id", "1",
					"service_item_id", "3", "count", "1", "total_price", "80", "pay_type", "1001", "address", "北京市朝阳区",
					"telephone", "13940000004", "service_time", day + " " + hour + ":00" };
			for (int i = 0; i < fields.length; i += 2) {
				order.put(fields[i], fields[i + 1]);
			}
			// signParams signs the map as the app signs its own requests, and the order_id from
			// the reply ties the refund and complaint below to the order.
			String orderId = post(ApiUrls.signParams(frame, order)).getString("order_id");
			// Each order gets a refund and a complaint, so both the refunds and the complaints
			// lists show two in progress.
			post("add_refund", "customer_id", uid, "order_id", orderId, "reason", "不想要了", "detail", "时间有变");
			post("add_complaint", "customer_id", uid, "order_id", orderId, "reason", "服务态度差", "detail", "电话里态度不好");
		}
		afterSales(frame, 2, "不想要了");
		afterSales(frame, 3, "服务态度差");
	}

	@Test
	public void settings() throws Exception {
		FrameActivity frame = loggedIn("13940000005");
		Activity settings = menu(frame, 4);
		assertEquals("退出登录", text(settings, R.id.btn_login));
		// The dialog shown before the tap is kept, so the wait only accepts a new dialog.
		final Object before = ShadowDialog.getLatestDialog();
		row(settings, 0);
		await(new AppRun.Until() {
			public boolean done() {
				Object dialog = ShadowDialog.getLatestDialog();
				return dialog != before && dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()
						&& String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("预约时间可按小时选择");
			}
		});

		// Row 1 of the settings list opens the about screen.
		row(settings, 1);
		Activity about = next(settings);
		assertEquals("V1.0.0", text(about, R.id.version));
		tap(about, R.id.weixin);
		// Tapping the weixin view starts a tel: intent for the number shown in weixin_account.
		assertEquals("tel:" + text(about, R.id.weixin_account), shadowOf(about).getNextStartedActivity().getDataString());
		about.finish();

		// Logging out from settings turns the button's text back to the login label.
		tap(settings, R.id.btn_login);
		assertEquals("登录", text(settings, R.id.btn_login));
		settings.finish();
		// Switching to another tab and back makes the mine tab show its state again, here logged
		// out.
		tap(frame, R.id.btn_commend);
		assertTrue(mine(frame).contains("登录"));
		settings = menu(frame, 4);
		tap(settings, R.id.btn_login);
		// The login button in settings opens AccountActivity, so logging in from there also
		// reaches the mine tab.
		AppRun.login((AccountActivity) next(settings), "13940000005");
		tap(frame, R.id.btn_commend);
		assertTrue(mine(frame).contains("13940000005"));
	}

	@Test
	public void guideScreen() throws Exception {
		AppRun.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class);
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) != null);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
		assertEquals("服务流程", text(guide, R.id.tv_title));
		tap(guide, R.id.go_btn);
		assertTrue(next(guide) instanceof FrameActivity && guide.isFinishing());
	}

	/** Lists a refund (position 2) or complaint (3) screen with two in progress: cancels one from the list, opens the other's order and cancels it from its detail. */
	static void afterSales(FrameActivity frame, int position, String reason) throws Exception {
		final Activity list = menu(frame, position);
		// Texts are joined with newlines, as the coupon check also shows, so adding a newline
		// matches the reason as a whole line.
		await(shows(list, reason + "\n"));
		// Cancels the first in-progress item in the list; the list then shows that item as closed.
		press(views(list, R.id.btn_cancel).get(0));
		await(shows(list, "已关闭"));
		// Opens whichever item can still be cancelled: if the first item's cancel button is still
		// shown it is row 0, otherwise row 1; for example, when the cancelled item stays first and
		// its button goes, row 1 is opened.
		press(views(list, R.id.ll_my_item).get(views(list, R.id.btn_cancel).get(0).isShown() ? 0 : 1));
		final Activity detail = next(list);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("处理中\n"));
		tap(detail, R.id.rl_order_detail);
		Activity order = next(detail);
		await(shows(order, "网络布线"));
		// Submitting on the detail screen cancels this second application, and the detail screen
		// finishes with the success toast.
		tap(detail, R.id.btn_submit);
		await(new AppRun.Until() {
			public boolean done() {
				return detail.isFinishing();
			}
		});
		assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
		list.finish();
		// A freshly opened list must show both items closed and none still in progress.
		Activity again = menu(frame, position);
		await(shows(again, "已关闭"));
		assertTrue(!texts(again.getWindow().getDecorView()).contains("处理中"));
	}

	/** Starts the app and logs in from the mine tab. */
	static FrameActivity loggedIn(String phone) throws Exception {
		FrameActivity frame = AppRun.startApp();
		mine(frame);
		tap(frame, R.id.tv_settings_login);
		AppRun.login((AccountActivity) next(frame), phone);
		return frame;
	}

	/** Opens the mine tab and returns what it shows. */
	static String mine(FrameActivity frame) {
		tap(frame, R.id.btn_my56);
		// The returned text is read from the fragment container only, so it holds just the tab's
		// content.
		return texts(frame.findViewById(R.id.layout_fragment_container));
	}

	/** Taps a row of the mine tab's menu and shows the screen it opens. */
	static Activity menu(FrameActivity frame, int position) throws Exception {
		row(frame, position);
		// next gives the activity the row's tap started.
		return next(frame);
	}

	/** Taps a row of the menu list (the mine tab's or the settings'). */
	static void row(Activity activity, int position) {
		// Both the mine tab and the settings screen use a ListView with the my_list id, so this
		// helper serves both.
		shadowOf((ListView) activity.findViewById(R.id.my_list)).performItemClick(position);
		AppRun.idle();
	}

	static void press(View view) {
		// performClick returns false when the view has no click listener, so the assertion fails
		// on a view that does nothing.
		assertTrue(view.performClick());
		AppRun.idle();
	}

	/** The views with this id on the screen, in layout order. */
	static List<View> views(Activity activity, int id) {
		List<View> found = new ArrayList<View>();
		// The search starts at the decor view, so every view in the activity's window is included.
		collect(activity.getWindow().getDecorView(), id, found);
		return found;
	}

	static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		// The loop's condition ends it at once for views that are not ViewGroups; recursing before
		// moving to the next child gives depth-first, pre-order results.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), id, found);
		}
	}

	static AppRun.Until codeSent(final AccountActivity account) {
		return new AppRun.Until() {
			public boolean done() {
				// validateCode stays null until the server's reply carrying the code arrives.
				return account.validateCode != null;
			}
		};
	}

	/** Sends an action to the stand-in server as the test's setup, outside the app. */
	static JSONObject post(String... params) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// params[0] is the action and the rest are key/value pairs; an even-length array makes
		// params[i + 1] throw ArrayIndexOutOfBoundsException.
		map.put("action", params[0]);
		for (int i = 1; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return post(map);
	}

	static JSONObject post(Map<String, Object> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// Keys are written as given and only values are URL-encoded in UTF-8; the entries
			// follow HashMap iteration order.
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		// setDoOutput(true) makes HttpURLConnection send the body as a POST.
		HttpURLConnection http = (HttpURLConnection) new URL(AppConstants.serverUrl).openConnection();
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = http.getInputStream();
		// The \A delimiter makes next() return the whole stream as one token; an empty reply would
		// make next() throw NoSuchElementException.
		JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		// The reply text is the assertion's message, so a nonzero code shows the server's full
		// answer.
		assertEquals(reply.toString(), 0, reply.getInt("code"));
		return reply;
	}
}
