/*
 * Exercises the orders tab, the order detail, the QR code, comment, complaint and refund screens,
 * and the photo picker and crop screen. Some paths run through the UI after logging in; others
 * build an activity directly from a prepared Order or intent. Setup and checks go through the
 * app's own transport: placeOrder signs an add_order request and sends it through call, which
 * wraps ResourceManager and waits on a one-slot array that Reply fills. The list is read through
 * its adapter: rows keeps only the Order items, position offsets by the header views, and row
 * binds a fresh row view. deviceImages writes JPEGs to the camera folder and registers DeviceMedia
 * under the MediaStore authority, so the picker lists exactly those files.
 */
package com.obnonix.client.activity;

import static com.obnonix.client.activity.AppRun.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.net.ResponseCallback;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;
import com.obnonix.pickpictures.ImageCropActivity;
import com.obnonix.pickpictures.ImgFileListActivity;
import com.obnonix.pickpictures.ImgsActivity;
import com.obnonix.qrcode.activity.QRCodeActivity;

/**
 * The orders tab, the order detail and the after-sales screens, reached as a user reaches them.
 * 13930000000 is the seed's customer with a served order (5) and an Alipay order paid and past its
 * service time (6).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	@Test
	public void listMyOrdersPagedRefreshedAndFiltered() throws Exception {
		FrameActivity frame = loggedIn("13930000001");
		// One order is unpaid (pay type 1) and twenty are paid (1001), on 1 to 20 January; paid
		// ends up holding the id of the last one placed.
		String unpaid = placeOrder(frame, "2030-02-01 10:00", "1"), paid = null;
		for (int day = 1; day <= 20; day++) {
			paid = placeOrder(frame, String.format("2030-01-%02d 10:00", day), "1001");
		}
		PullToRefreshListView list = ordersTab(frame);
		// The first page holds 20 of the 21 orders.
		assertEquals(20, rows(list).size());
		ListView rows = list.getRefreshableView();
		// Selects the last data row: getCount minus 1 minus the footers. For example, with 22
		// positions including one footer, position 20 is selected, so the next upward pull loads
		// the following page.
		rows.setSelection(rows.getCount() - 1 - rows.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// A negative dy drags upward from the bottom, which loads the next page and brings the
		// count to 21.
		pull(list, -400);
		assertEquals(21, rows(list).size());

		// The unpaid order's handle button opens the pay screen, while the paid one's dials the
		// technician's number.
		row(list, unpaid).findViewById(R.id.btn_handle).performClick();
		assertEquals(OrderWritePayActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
		row(list, paid).findViewById(R.id.btn_handle).performClick();
		assertEquals("tel:13900000001", shadowOf(frame).getNextStartedActivity().getDataString());

		// No order of this new customer is finished, so the finished filter shows an empty list.
		AppRun.tap(frame, R.id.btn_filter_finished);
		refreshed(list);
		assertEquals(0, rows(list).size());
		// Cancelling the unpaid order through the API and pulling down to refresh moves it into
		// the finished filter, where it shows as cancelled.
		Map<String, Object> cancel = ApiUrls.getOrderParams(frame, unpaid);
		cancel.put("action", "cancel_order");
		call(frame, ApiUrls.getApiUrl(), cancel);
		pull(list, 400);
		assertEquals(1, rows(list).size());
		assertTrue(AppRun.texts(list).contains("已取消"));

		// the server's error reply to a refresh is told as a failure
		BookingJobsTest.Recorder failing = new BookingJobsTest.Recorder("action=order_list", BookingJobsTest.Recorder.FAILED);
		AppRun.drag(list, 400);
		AppRun.awaitToast("信息获取失败");
		failing.stop();
	}

	@Test
	public void openOrderUnpaidToBookingOthersToDetail() throws Exception {
		FrameActivity frame = loggedIn("13930000002");
		String unpaid = placeOrder(frame, "2030-03-01 10:00", "1");
		String paid = placeOrder(frame, "2030-03-02 10:00", "1001");
		PullToRefreshListView list = ordersTab(frame);
		Activity booking = open(frame, list, unpaid);
		// The pay screen receives the whole Order as a serializable extra, and its orderId matches
		// the tapped row.
		assertEquals(unpaid, ((Order) booking.getIntent().getSerializableExtra("order")).orderId);
		assertTrue(booking instanceof OrderWritePayActivity);
		// The refuser fails the detail's own fetch; the status still shows the value from the
		// list's Order, so the screen falls back on the row's data.
		BookingJobsTest.Recorder refuser = new BookingJobsTest.Recorder("action=", BookingJobsTest.Recorder.FAILED);
		shadowOf(list.getRefreshableView()).performItemClick(position(list, paid));
		OrderDetailActivity refused = (OrderDetailActivity) AppRun.next(frame);
		AppRun.awaitToast("信息获取失败");
		refuser.stop();
		assertEquals("已下单", refused.statusView.getText().toString());
		OrderDetailActivity detail = (OrderDetailActivity) open(frame, list, paid);
		assertEquals("已下单", detail.statusView.getText().toString());
		assertEquals("北京市海淀区", detail.addressView.getText().toString());
		// A paid order whose service time is still ahead offers cancelling only, which matches the
		// "cancel" row in detailButtonsFollowStatusTimeAndPayType.
		assertEquals(View.VISIBLE, detail.cancelButton.getVisibility());
		assertEquals(View.INVISIBLE, detail.refundButton.getVisibility());
	}

	@Test
	public void qrCodeShownOpenedAndSaved() throws Exception {
		FrameActivity frame = loggedIn("13930000003");
		String paid = placeOrder(frame, "2030-04-01 10:00", "1001");
		OrderDetailActivity detail = (OrderDetailActivity) open(frame, ordersTab(frame), paid);
		Bitmap shown = ((BitmapDrawable) detail.qrImageView.getDrawable()).getBitmap();
		// The detail shows the QR code at 400 pixels wide and also writes qrcode.png to external
		// storage.
		assertEquals(400, shown.getWidth());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "qrcode.png").length() > 0);
		AppRun.tap(detail, R.id.iv_qrcode);
		QRCodeActivity full = (QRCodeActivity) AppRun.next(detail);
		assertEquals(paid, full.getIntent().getStringExtra("order_id"));
		// The full-screen QR screen receives the order id and technician 1, the technician
		// placeOrder books.
		assertEquals("1", full.getIntent().getStringExtra("technician_id"));
		// The QR screen's content view is an ImageView, and it must hold a drawable.
		assertNotNull(((ImageView) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
	}

	@Test
	public void cancelPaidOrderAndCallTechnician() throws Exception {
		FrameActivity frame = loggedIn("13930000004");
		String paid = placeOrder(frame, "2030-05-01 10:00", "1001");
		OrderDetailActivity detail = (OrderDetailActivity) open(frame, ordersTab(frame), paid);
		AppRun.tap(detail, R.id.btn_contact_technician);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000001", dial.getDataString());

		AppRun.tap(detail, R.id.btn_cancel_order);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finished(detail);
		assertEquals("取消订单成功", ShadowToast.getTextOfLatestToast());
		// After the cancel, the server's detail reports status 5 for the order.
		assertEquals("5", call(frame, ApiUrls.getOrderDetailUrl(frame, paid), null).optString("order_status"));
	}

	@Test
	public void commentServedOrderWithPickedPhotos() throws Exception {
		// The images are made before login, so the picker lists them; the comment keeps the first
		// two in DeviceMedia's order.
		List<String> images = deviceImages(3);
		FrameActivity frame = loggedIn("13930000000");
		PullToRefreshListView list = ordersTab(frame);
		AppRun.tap(frame, R.id.btn_filter_finished);
		refreshed(list);
		row(list, "5").findViewById(R.id.btn_handle).performClick();
		final SendCommentActivity comment = (SendCommentActivity) AppRun.next(frame);
		// The form loads three tags for the category before stars and tags can be chosen.
		settle(new AppRun.Until() {
			public boolean done() {
				return comment.tags.size() == 3;
			}
		});
		// The stars are indexed from 0, so clicking index 3 gives the four stars checked below.
		comment.levelStars[3].performClick();
		((ViewGroup) comment.tagsLayout.getChildAt(0)).getChildAt(1).performClick();
		AppRun.type(comment, R.id.et_comment, "拍得很好");
		List<String> picked = pickPhotos(comment, 2);
		assertEquals(picked, comment.photoPaths);
		assertEquals(images.subList(0, 2), picked);
		AppRun.tap(comment, R.id.btn_submit);
		finished(comment);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The first entry of the comment list is the comment just sent.
		JSONObject mine = call(frame, ApiUrls.getCommentListUrl(frame, "3", "3", 0, 0, 1), null)
				.getJSONArray("data").getJSONObject(0);
		assertEquals("拍得很好", mine.getString("comment"));
		assertEquals(4, mine.getInt("star"));
		assertEquals("有耐心", mine.getJSONArray("impressions").getJSONObject(0).getString("impression"));
		JSONArray photos = mine.getJSONArray("images");
		assertEquals(2, photos.length());
		// The server stores the photo under a path that ends with the uploaded file's name.
		assertTrue(photos.getString(0).endsWith(new File(images.get(0)).getName()));
	}

	@Test
	public void complainWithinSevenDays() throws Exception {
		FrameActivity frame = loggedIn("13930000000");
		PullToRefreshListView list = ordersTab(frame);
		AppRun.tap(frame, R.id.btn_filter_finished);
		refreshed(list);
		OrderDetailActivity detail = (OrderDetailActivity) open(frame, list, "5");
		// The complaint form is filled with the detail text, refused once without a reason, then
		// sent with the first reason.
		afterSale(detail, R.id.btn_complain, ComplainApplyActivity.class, "迟到一小时", "请您选择投诉原因", R.id.et_complain_reason, "服务态度差");
		JSONObject complaint = call(frame, ApiUrls.getComplainListUrl(frame, "3"), null).getJSONArray("data").getJSONObject(0);
		assertEquals("5", complaint.getString("order_id"));
		assertEquals("服务态度差", complaint.getString("reason"));
		assertEquals("迟到一小时", complaint.getString("detail"));
	}

	@Test
	public void refundAfterServiceTime() throws Exception {
		FrameActivity frame = loggedIn("13930000000");
		OrderDetailActivity detail = (OrderDetailActivity) open(frame, ordersTab(frame), "6");
		assertEquals("申请退款", detail.refundButton.getText().toString());
		afterSale(detail, R.id.btn_refund, RefundApplyActivity.class, "技师没来", "请您选择退款原因", R.id.et_refund_reason, "技师未上门");
		// After the refund application, the server's detail reports status 6 for order 6.
		assertEquals("6", call(frame, ApiUrls.getOrderDetailUrl(frame, "6"), null).optString("order_status"));
	}

	/** The detail's buttons by status, service time and pay type. */
	@Test
	public void detailButtonsFollowStatusTimeAndPayType() throws Exception {
		AppRun.startServer();
		String future = "2030-01-01 10:00:00", past = "2015-01-01 10:00:00";
		// recent is one day ago (86400000 ms), inside the seven days, while past lies years back.
		String recent = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() - 86400000L);
		// Status 2 with a future time shows only cancel; with a past time, only refund, labelled
		// by pay type: 1001 and 1 get different labels.
		assertEquals("cancel", buttons("2", future, "1001", "0", "0"));
		assertEquals("refund 取消订单", buttons("2", past, "1001", "0", "0"));
		assertEquals("refund 申请退款", buttons("2", past, "1", "0", "0"));
		// Status 3 within seven days shows comment and complain; a nonzero evaluateId hides
		// comment and a nonzero complaintId hides complain.
		assertEquals("comment complain", buttons("3", recent, "1001", "0", "0"));
		assertEquals("complain", buttons("3", recent, "1001", "9", "0"));
		assertEquals("comment", buttons("3", recent, "1001", "0", "9"));
		// Past the seven days, status 3 only allows commenting, and nothing once it is evaluated;
		// statuses 5 and 7 show no buttons.
		assertEquals("comment", buttons("3", past, "1001", "0", "0"));
		assertEquals("", buttons("3", past, "1001", "9", "0"));
		assertEquals("", buttons("5", future, "1001", "0", "0"));
		assertEquals("", buttons("7", past, "1", "0", "0"));
	}

	/** The picker lets no more than the 6 comment photos be chosen, and the add tile goes once they are. */
	@Test
	public void pickerStopsAtSixPhotos() throws Exception {
		AppRun.startServer();
		// Seven images are one more than the six a comment may carry.
		deviceImages(7);
		Order order = new Order();
		order.categoryId = "3";
		SendCommentActivity comment = Robolectric.buildActivity(SendCommentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class).putExtra("order", order)).setup().get();
		// All seven are tapped but only six are kept, and the seventh tap brings the limit toast.
		assertEquals(6, pickPhotos(comment, 7).size());
		assertEquals("最多只能选择6张图片", ShadowToast.getTextOfLatestToast());
		// With six photos, position 6 is the add tile, which is then made invisible.
		View addTile = comment.photoAdapter.getView(6, null, comment.photoGrid).findViewById(R.id.photo_pic);
		assertEquals(View.INVISIBLE, addTile.getVisibility());
	}

	/** The crop screen, reached when the picker's intent asks for crop mode, masks all but its window and saves the square it crops. */
	@Test
	public void cropModeCropsAndSaves() throws Exception {
		deviceImages(1);
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ImgFileListActivity.class).putExtra(AppConstants.cropMode, true)).setup().get();
		shadowOf((ListView) folders.findViewById(R.id.listView1)).performItemClick(0);
		ImgsActivity images = (ImgsActivity) AppRun.next(folders);
		GridView grid = (GridView) images.findViewById(R.id.gridView1);
		grid.getAdapter().getView(0, null, grid).performClick();
		ImageCropActivity crop = (ImageCropActivity) AppRun.next(images);
		View cover = crop.findViewById(R.id.cover_view);
		// Drawing onto a bitmap the size of the cover lets the shadow canvas record each rectangle
		// the cover draws.
		Canvas canvas = new Canvas(Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888));
		cover.draw(canvas);
		// the mask's top strip reaches the screen's right edge, its bottom strip the screen's bottom
		assertEquals(cover.getWidth(), shadowOf(canvas).getDrawnRect(0).right, 0);
		assertEquals(cover.getHeight(), shadowOf(canvas).getDrawnRect(1).bottom, 0);
		AppRun.tap(crop, R.id.header_right);
		finished(crop);
		// The crop screen finishes with result code 10 and the path of the saved file in the file
		// extra.
		assertEquals(10, shadowOf(crop).getResultCode());
		assertTrue(new File(shadowOf(crop).getResultIntent().getStringExtra("file")).length() > 0);
	}

	/** The picker's camera button has the camera write its photo to a file, which is returned as the picked one. */
	@Test
	public void cameraPhotoIsPicked() throws Exception {
		deviceImages(1);
		ImgFileListActivity folders = Robolectric.buildActivity(ImgFileListActivity.class).setup().get();
		AppRun.tap(folders, R.id.header_right);
		// The camera button starts the camera for a result, with a file Uri as EXTRA_OUTPUT; the
		// test writes a JPEG there as a camera would.
		Intent camera = shadowOf(folders).getNextStartedActivityForResult().intent;
		String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Delivering RESULT_OK makes the folder screen finish with code 10 and the photo's path
		// first in the files list.
		shadowOf(folders).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(10, shadowOf(folders).getResultCode());
		assertEquals(photo, shadowOf(folders).getResultIntent().getStringArrayListExtra("files").get(0));
	}

	// ---- the user's side ----

	/** Starts the app, logs in through the orders tab, as a user first opening it. */
	static FrameActivity loggedIn(String phone) throws Exception {
		FrameActivity frame = AppRun.startApp();
		// While logged out, tapping the orders tab opens the login screen.
		AppRun.tap(frame, R.id.btn_like);
		AppRun.login((AccountActivity) AppRun.next(frame), phone);
		return frame;
	}

	/** Opens the orders tab and waits for its first page. */
	static PullToRefreshListView ordersTab(FrameActivity frame) throws Exception {
		AppRun.tap(frame, R.id.btn_like);
		final PullToRefreshListView list = (PullToRefreshListView) frame.findViewById(R.id.lv_orders);
		// Advancing the main looper 300 ms first lets delayed work the tab posts run before
		// waiting for the refresh to end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		refreshed(list);
		return list;
	}

	/** Taps the order's row and shows the screen it opens, loaded. */
	static Activity open(FrameActivity frame, PullToRefreshListView list, String orderId) throws Exception {
		shadowOf(list.getRefreshableView()).performItemClick(position(list, orderId));
		final Activity next = AppRun.next(frame);
		// Only the detail screen loads data after opening; its order's serverTime stays empty
		// until the server's reply is bound.
		if (next instanceof OrderDetailActivity) {
			settle(new AppRun.Until() {
				public boolean done() {
					return !"".equals(((OrderDetailActivity) next).order.serverTime);
				}
			});
		}
		return next;
	}

	/** Pulls the list by dy pixels with a finger and waits for its refresh. */
	static void pull(final PullToRefreshListView list, int dy) throws Exception {
		AppRun.drag(list, dy);
		// A drag that starts no refresh fails here with "no refresh" instead of timing out in
		// refreshed.
		assertTrue("no refresh", list.isRefreshing());
		refreshed(list);
	}

	static void finished(final Activity activity) throws Exception {
		settle(new AppRun.Until() {
			public boolean done() {
				return activity.isFinishing();
			}
		});
	}

	/** Waits for the list's refresh to end. */
	static void refreshed(final PullToRefreshListView list) throws Exception {
		settle(new AppRun.Until() {
			public boolean done() {
				return !list.isRefreshing();
			}
		});
	}

	static List<Order> rows(PullToRefreshListView list) {
		List<Order> orders = new ArrayList<Order>();
		ListView rows = list.getRefreshableView();
		for (int i = 0; i < rows.getCount(); i++) {
			// Header and footer items are not Orders, so they are skipped.
			if (rows.getItemAtPosition(i) instanceof Order) {
				orders.add((Order) rows.getItemAtPosition(i));
			}
		}
		return orders;
	}

	/** The list position of the order's row. */
	static int position(PullToRefreshListView list, String orderId) {
		List<Order> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).orderId.equals(orderId)) {
				// Positions count the header views first; for example, with one header the third
				// order is at position 1 + 2 = 3.
				return list.getRefreshableView().getHeaderViewsCount() + i;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	/** The row view of an order, bound as the list binds it. */
	static View row(PullToRefreshListView list, String orderId) {
		// Passing null as convertView makes the adapter bind a new row, so its buttons act as the
		// shown row's would.
		return list.getRefreshableView().getAdapter().getView(position(list, orderId), null, list.getRefreshableView());
	}

	/** Opens the complaint or refund form by the detail's button: sending without a reason is refused, then with the first one. */
	private static void afterSale(OrderDetailActivity detail, int button, Class<? extends Activity> type, String extra,
			String refusal, int field, String reason) throws Exception {
		AppRun.tap(detail, button);
		final Activity form = type.cast(AppRun.next(detail));
		settle(new AppRun.Until() {
			public boolean done() {
				// Both forms load five reasons from the server; the form is ready once the list
				// holds all five.
				return (form instanceof ComplainApplyActivity ? ((ComplainApplyActivity) form).reasons
						: ((RefundApplyActivity) form).reasons).size() == 5;
			}
		});
		AppRun.type(form, R.id.et_extra, extra);
		AppRun.tap(form, R.id.btn_submit);
		// Sending without a reason is refused with the form's own refusal toast.
		assertEquals(refusal, ShadowToast.getTextOfLatestToast());
		assertEquals(reason, chooseReason(form, field, 0));
		AppRun.tap(form, R.id.btn_submit);
		finished(form);
	}

	/** Taps the reason field and the reason at this position in the list it shows. */
	static String chooseReason(Activity form, int field, int position) {
		AppRun.tap(form, field);
		// The reason picker is a dialog whose grid uses the gv_times id.
		GridView reasons = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_times);
		shadowOf(reasons).performItemClick(position);
		AppRun.idle();
		return AppRun.texts(form.findViewById(field)).trim();
	}

	/** Taps the add tile, the first folder and the first count images, then confirms; returns the comment's photos. */
	static List<String> pickPhotos(SendCommentActivity comment, int count) throws Exception {
		// The add tile sits right after the chosen photos, at the position equal to their count.
		shadowOf(comment.photoGrid).performItemClick(comment.photoPaths.size());
		ImgFileListActivity folders = (ImgFileListActivity) AppRun.next(comment);
		shadowOf((ListView) folders.findViewById(R.id.listView1)).performItemClick(0);
		ImgsActivity images = (ImgsActivity) AppRun.next(folders);
		GridView grid = (GridView) images.findViewById(R.id.gridView1);
		for (int i = 0; i < count; i++) {
			grid.getAdapter().getView(i, null, grid).performClick();
		}
		AppRun.tap(images, R.id.header_right);
		// Robolectric does not pass results back by itself, so each screen's result is handed on
		// by hand: images to folders, then folders to the comment.
		shadowOf(folders).receiveResult(images.getIntent(), shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
		shadowOf(comment).receiveResult(folders.getIntent(), shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		return comment.photoPaths;
	}

	/** Photos in the device's camera folder, as the media store lists them, newest first. */
	static List<String> deviceImages(int count) throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			File file = new File(camera, "IMG_" + i + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			// Each file is an 8 by 8 bitmap stored as a JPEG at quality 90, just enough to be a
			// readable image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			paths.add(file.getPath());
		}
		DeviceMedia media = new DeviceMedia(paths);
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Registering under the MediaStore authority sends the content resolver's queries to
		// DeviceMedia.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		return paths;
	}

	/** The device's media store: it lists the images on the device's storage, as given. */
	static class DeviceMedia extends ContentProvider {
		final List<String> images;

		DeviceMedia(List<String> images) {
			this.images = images;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row carries one value, the path, so a query only works with a one-column
			// projection.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : images) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public boolean onCreate() {
			return true;
		}

		/** A scanned file (a camera's output, as the platform hands it over) keeps its own Uri here. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// call returns a file Uri for the path it is given, under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The detail's action buttons shown for an order of these fields. */
	static String buttons(String status, String serviceTime, String payType, String evaluateId, String complaintId)
			throws Exception {
		Order order = new Order();
		order.orderId = "0";
		order.orderStatus = status;
		order.serviceTime = serviceTime;
		order.payType = payType;
		order.evaluateId = evaluateId;
		order.complaintId = complaintId;
		order.categoryId = "1";
		// dateCreated, price and discount are set so the detail screen has every field it shows.
		order.dateCreated = serviceTime;
		order.totalPrice = 50.0;
		order.discount = "0";
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order", order)).create().get();
		StringBuilder shown = new StringBuilder();
		String[] names = { "cancel", "comment", "complain", "refund" };
		View[] views = { detail.cancelButton, detail.commentButton, detail.complainButton, detail.refundButton };
		for (int i = 0; i < views.length; i++) {
			if (views[i].getVisibility() == View.VISIBLE) {
				shown.append(shown.length() > 0 ? " " : "").append(names[i]);
			}
		}
		// The refund label is added after the names; for example, a shown refund button for pay
		// type 1001 gives "refund" followed by its text.
		return shown + (detail.refundButton.getVisibility() == View.VISIBLE ? " " + detail.refundButton.getText() : "");
	}

	// ---- the server's side, as the test's setup and check ----

	/** Places an order as the booking screen posts it; returns its id. */
	static String placeOrder(Context context, String serviceTime, String payType) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The uid is the one login stored in preferences, so the order belongs to the logged-in
		// customer.
		params.put("customer_id", PrefUtil.getString(context, "uid"));
		params.put("technician_id", "1");
		params.put("category_id", "1");
		params.put("address", "北京市海淀区");
		params.put("telephone", "13930000000");
		params.put("total_price", "50");
		params.put("service_time", serviceTime);
		params.put("pay_type", payType);
		params.put("count", 1);
		params.put("service_item_id", "1");
		// The action is added before signing, so the signature covers it too.
		JSONObject reply = call(context, ApiUrls.getApiUrl(), ApiUrls.signParams(context, new JSONObject(params).put("action", "add_order")));
		assertEquals(reply.toString(), 0, reply.optInt("code"));
		return reply.optString("order_id");
	}

	/** GETs the url (params null) or POSTs the params through the app's transport. */
	static JSONObject call(Context context, String url, Map<String, Object> params) throws Exception {
		// A one-element array lets the callback and the wait condition share the reply, since
		// anonymous classes can only read final locals.
		final JSONObject[] reply = new JSONObject[1];
		if (params == null) {
			ResourceManager.fetch(context, url, false, new Reply(reply));
		} else {
			ResourceManager.fetchWithParams(context, url, params, new Reply(reply));
		}
		// settle keeps checking until the callback has stored a reply; a callback that is never
		// invoked leaves it waiting.
		settle(new AppRun.Until() {
			public boolean done() {
				return reply[0] != null;
			}
		});
		return reply[0];
	}

	static class Reply implements ResponseCallback {
		final JSONObject[] into;

		Reply(JSONObject[] into) {
			this.into = into;
		}

		public void onResponse(Object response) {
			into[0] = (JSONObject) response;
		}
	}
}
