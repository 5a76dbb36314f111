/*
 * Drives each background job from a freshly started app under Robolectric and checks what it
 * leaves behind: the push token and binding flags in preferences, the notifications a push message
 * or a download posts and the activities their intents start, the update dialog and its installer
 * intent, and the location text on the booking screen. Every test begins with AppRun.startApp,
 * moves on by taps, and hands conditions to AppRun.await where a reply or job finishes later. The
 * update test changes the static fields UpdateManager.checked and AppConstants.serverUrl and puts
 * the server address back before it goes on.
 */
package com.obnonix.client.activity;

import static com.obnonix.client.activity.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.service.PushIntentService;
import com.obnonix.client.service.UpdateService;
import com.obnonix.client.update.UpdateManager;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;
import com.umeng.message.UmengRegistrar;

/**
 * The background jobs, each from where the app starts it: push registration and device binding,
 * a delivered push message, the update check and download, the location fix and its address.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@Test
	public void pushTokenRegisteredAndDeviceBoundAfterLogin() throws Exception {
		FrameActivity frame = startApp();
		final Application app = frame.getApplication();
		// The comparison runs before any wait, so the registration id must already be stored under
		// the token key by the time startApp returns.
		assertEquals(UmengRegistrar.getRegistrationId(app), PrefUtil.getString(app, "user device token"));
		await(new Until() {
			public boolean done() {
				// PrefUtil gives an empty string for the submitted flag until it is stored; the
				// wait ends once any other value is there.
				return !"".equals(PrefUtil.getString(app, "has submit push info"));
			}
		});
		tap(frame, R.id.btn_my56);
		tap(frame, R.id.tv_settings_login);
		login((AccountActivity) next(frame), "13950000001");
		// Login alone must leave the device unbound; the flag is checked again only after the
		// settings row below has opened its screen.
		assertFalse(PrefUtil.isUploaded(app));
		((ListView) frame.findViewById(R.id.my_list)).performItemClick(null, 4, 4);
		// Row 4 of the mine list is the settings row; the upload is awaited rather than asserted
		// at once, so it may finish some time after the screen opens.
		next(frame);
		await(new Until() {
			public boolean done() {
				return PrefUtil.isUploaded(app);
			}
		});
	}

	@Test
	public void pushMessageNotificationOpensScreenOfItsType() throws Exception {
		Application app = startApp().getApplication();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Class<?>[] opens = { OrderDetailActivity.class, AccountActivity.class, FrameActivity.class };
		// Types 1 to 3 pick their expected screen by index type - 1 in opens, so type 2, for
		// example, must open AccountActivity.
		for (int type = 1; type <= 3; type++) {
			String body = "{\"body\":{\"custom\":{\"msg_type\":" + type
					+ ",\"order_id\":\"2001\",\"technician_id\":3,\"desc\":\"您的订单已接单\"}}}";
			// handleIntent runs the service's intent handling on the test thread, so the
			// notification is already posted when the call returns.
			Robolectric.buildIntentService(PushIntentService.class, new Intent().putExtra("body", body)).create()
					.handleIntent();
			// Notification id 0 is read in every round, so each message is expected to be posted
			// under that same id, replacing the one before.
			Notification notification = shadowOf(notifications).getNotification(0);
			assertEquals("您的订单已接单", shadowOf(notification).getContentText());
			// Sending the content intent starts the activity on the application's shadow, where
			// the next assertion reads its class name.
			notification.contentIntent.send();
			assertEquals(opens[type - 1].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void updateOfferedAtStartLaterForAWeekByHandInSettingsThenDownloadedAndInstalled() throws Exception {
		FrameActivity frame = startApp();
		Application app = frame.getApplication();
		// The update dialog must come up on the first start by itself; the test recognises it by a
		// phrase its message has to contain.
		AlertDialog dialog = awaitDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("预约时间可按小时选择"));
		// The negative button postpones the update, so a second start right after must not offer
		// it again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		// Clearing the last dialog lets the null check below pass only if the second start shows
		// none of its own.
		ShadowAlertDialog.reset();
		// checked is static and is still true from the first start; clearing it makes the wait
		// below end on the second start's own check.
		UpdateManager.checked = false;
		frame = startApp();
		await(new Until() {
			public boolean done() {
				return UpdateManager.checked;
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		tap(frame, R.id.btn_my56);
		((ListView) frame.findViewById(R.id.my_list)).performItemClick(null, 4, 4);
		SettingsActivity settings = (SettingsActivity) next(frame);
		String server = AppConstants.serverUrl;
		// Port 1 on loopback refuses the connection, so the check by hand fails; its dialog is
		// closed with the positive button before the real address is put back.
		AppConstants.serverUrl = "http://127.0.0.1:1/api"; // no server: the check by hand fails
		((ListView) settings.findViewById(R.id.my_list)).performItemClick(null, 0, 0);
		awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// With the real address back, the second check by hand finds the update and its positive
		// button starts the download service.
		AppConstants.serverUrl = server;
		((ListView) settings.findViewById(R.id.my_list)).performItemClick(null, 0, 0);
		awaitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Robolectric only records the started service, so the test builds the service from that
		// intent and runs its start command itself, with flags 0 and start id 1.
		Intent download = shadowOf(settings).getNextStartedService();
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// While the download runs, notification 0 must use the downloading layout.
		assertEquals(R.layout.notification_downloading, shadowOf(notifications).getNotification(0).contentView.getLayoutId());
		await(new Until() {
			public boolean done() {
				// isDownloading is static; the wait ends once the service clears it.
				return !UpdateService.isDownloading;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points at must equal, byte for byte, what the apk URL serves
		// when read again directly.
		assertArrayEquals(new URL(download.getStringExtra("apk_url")).openStream().readAllBytes(),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void locationAddressOfferedOnBookingScreen() throws Exception {
		FrameActivity frame = startApp();
		tap(frame, R.id.btn_my56);
		tap(frame, R.id.tv_settings_login);
		login((AccountActivity) next(frame), "13950000002");
		tap(frame, R.id.btn_commend);
		tapWhenShown(frame, R.id.iv_category);
		Activity technicians = next(frame);
		tapWhenShown(technicians, R.id.ll_technician_info);
		Activity detail = next(technicians);
		tapWhenShown(detail, R.id.ll_service_item);
		Activity service = next(detail);
		tapWhenShown(service, R.id.btn_order);
		// The negative button of the tip dialog raised by the order tap lets the booking screen
		// open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		Activity booking = next(service);
		tap(booking, R.id.et_service_address);
		// The current-location row shows the fixed coordinates; trim drops the whitespace that
		// texts() leaves around them.
		assertEquals("北纬39.915119 东经116.403963", texts(booking.findViewById(R.id.rl_current)).trim());
		tap(booking, R.id.rl_current);
		// Tapping that row copies the same text into the address field.
		assertEquals("北纬39.915119 东经116.403963", ((TextView) booking.findViewById(R.id.et_service_address)).getText().toString());
	}

	/** Waits for the update dialog; the check by hand shows a progress dialog (an AlertDialog too) first. */
	static AlertDialog awaitDialog() throws Exception {
		await(new Until() {
			public boolean done() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				// ProgressDialog extends AlertDialog, so without this check the progress dialog of
				// the check by hand would end the wait before the update dialog appears.
				return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog);
			}
		});
		// The latest dialog is read again; it is the one the wait accepted unless another dialog
		// opened in between.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps the first view with the id once a reply has filled it in. */
	static void tapWhenShown(final Activity activity, final int id) throws Exception {
		await(new Until() {
			public boolean done() {
				// findViewById returns null until the list holds a row with the id, so the wait
				// polls for a non-null view.
				return activity.findViewById(id) != null;
			}
		});
		// performClick returns true only when a click listener ran, so the assertion fails on a
		// view without one.
		assertTrue(activity.findViewById(id).performClick());
		idle();
	}
}
