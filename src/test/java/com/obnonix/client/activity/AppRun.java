package com.obnonix.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonix.client.R;

import standin.StandInServer;

/**
 * Runs the app as its users do, from StartActivity against the stand-in server, for the job tests
 * and the start command: Robolectric plays the host, this class plays the user.
 */
public class AppRun {

	/** A condition that the main looper is run until it holds. */
	public abstract static class Until {
		public abstract boolean done();
	}

	/** Starts the stand-in server once for the whole JVM (each Robolectric sandbox has its own classes). */
	public static void startServer() throws Exception {
		if (System.getProperty("standin.running") == null) {
			StandInServer.start();
			System.setProperty("standin.running", "true");
		}
	}

	/** Launches StartActivity and lets its handler open the main frame after 1 s. */
	public static FrameActivity startApp() throws Exception {
		startServer();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FrameActivity frame = (FrameActivity) next(start);
		idle();
		return frame;
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; replies arrive from worker threads. */
	public static void await(Until until) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!until.done()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick() || view instanceof Checkable);
		idle();
	}

	/** Logs in on AccountActivity with an SMS code the stand-in server sends, as a user types it. */
	public static void login(final AccountActivity account, String phone) throws Exception {
		type(account, R.id.et_telephone, phone);
		tap(account, R.id.btn_get_code);
		await(new Until() {
			public boolean done() {
				return account.pendingPhone != null;
			}
		});
		type(account, R.id.et_code, account.pendingPhone);
		tap(account, R.id.cb_agree);
		tap(account, R.id.btn_confirm);
		await(new Until() {
			public boolean done() {
				return account.isFinishing();
			}
		});
	}

	/** The texts a user sees on the screen, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
