package com.obnonix.client.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.util.AppUtils;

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
		// A system property rather than a static field, because each Robolectric sandbox loads its
		// own copy of this class while the JVM's properties are shared.
		if (System.getProperty("standin.running") == null) {
			StandInServer.start();
			System.setProperty("standin.running", "true");
		}
	}

	/** Launches StartActivity and lets its handler open the main frame after 1 s. */
	public static FrameActivity startApp() throws Exception {
		startServer();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Moves the looper clock forward 1 s, so that StartActivity's delayed message runs and
		// starts the frame.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FrameActivity frame = (FrameActivity) next(start);
		idle();
		return frame;
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity next(Activity from) throws Exception {
		// Consumes the started intent, so each call sees the next one. The intent is passed on so
		// the new screen gets its extras.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds; replies arrive from worker threads. */
	public static void await(Until until) throws Exception {
		// 15 s of real time, not looper time: replies come from worker threads that need real time
		// to finish.
		long end = System.currentTimeMillis() + 15000;
		while (!until.done()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
		// One more pass runs whatever the arriving reply posted.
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
		// A checkbox without a click listener returns false from performClick yet still toggles,
		// so a Checkable counts as tapped.
		assertTrue(view.performClick() || view instanceof Checkable);
		idle();
	}

	/** Logs in on AccountActivity with an SMS code the stand-in server sends, as a user types it. */
	public static void login(final AccountActivity account, String phone) throws Exception {
		type(account, R.id.et_telephone, phone);
		tap(account, R.id.btn_get_code);
		await(new Until() {
			public boolean done() {
				return account.validateCode != null;
			}
		});
		type(account, R.id.et_code, account.validateCode);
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
		// Only shown views with non-empty text. Buttons and edit fields count too, being
		// TextViews.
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

	/** Runs the app, its clock going with real time, until the condition holds, as list animations and replies need. */
	public static void settle(Until until) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!until.done()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			// Unlike idle(), this moves the looper clock 20 ms each pass, so delayed messages and
			// animations run as well. There is no final idle.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The screen shows the text. */
	public static Until shows(final Activity activity, final String text) {
		return new Until() {
			public boolean done() {
				return texts(activity.getWindow().getDecorView()).contains(text);
			}
		};
	}

	/** The latest toast says the text. */
	public static Until toast(final String text) {
		return new Until() {
			public boolean done() {
				// Only an exact match with the latest toast counts. A later toast hides an earlier
				// one, so tests reset ShadowToast before waiting for a text that already showed.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	public static void awaitText(Activity activity, String text) throws Exception {
		settle(shows(activity, text));
	}

	public static void awaitToast(String text) throws Exception {
		settle(toast(text));
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The shown text view holding the text. */
	public static View find(View view, String text) {
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown text as a user does: its nearest clickable holder, or its row in a list. */
	public static void tapText(Activity activity, String text) {
		idle();
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue(text, view != null);
		seen(view);
		// Climbs to the nearest ancestor with a click listener. A view inside an AdapterView is
		// clicked as that list's item instead.
		while (!view.hasOnClickListeners()) {
			ViewParent parent = view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				assertTrue(list.performItemClick(view, position, list.getItemIdAtPosition(position)));
				idle();
				return;
			}
			view = (View) parent;
		}
		view.performClick();
		idle();
	}

	/** The view as a user sees it: shown, with a part of it on the screen. */
	public static View seen(View view) {
		// getGlobalVisibleRect is false when the view lies wholly off the screen.
		assertTrue("not on the screen", view.isShown() && view.getGlobalVisibleRect(new Rect()));
		return view;
	}

	/** Drags the view dy pixels with a finger (dy > 0: down) and lets go. */
	public static void drag(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 10 ms apart, in view coordinates. With dy 300 the finger is at +30, +60, …
			// +300, then lifts at 110 ms.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Taps the day the given number of days after today on a month calendar that starts today. */
	public static void tapDay(View calendar, int days) {
		seen(calendar);
		// Mirrors CalendarPickerView: today's weekday gives the empty cells before it (Sunday 0).
		// With today a Wednesday (3) and days 20, cell is 23: column 2, row 3.
		int cell = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 + days;
		float height = AppUtils.dpToPx(calendar.getContext(), 40);
		// Row plus 2.5 cells down puts the tap past the title and weekday rows, at the row's
		// middle. 40 dp is the view's cell height.
		float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f), y = height * (cell / 7 + 2.5f);
		long t = SystemClock.uptimeMillis();
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}
}
