package com.obnonix.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.obnonix.client.update.Schedule;
import com.obnonix.timessquare.CalendarPickerView;

/**
 * The day calendar of category 3 bookings refuses an open day outside its valid range and sends
 * nothing on (the booking job test takes the other branches from the app's start).
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

	@Test
	public void refusesAnOpenDayOutOfRange() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject week = new JSONObject();
		for (String day : new String[] { "mon", "tue", "wed", "thu", "fri", "sat", "sun" }) {
			// Every day is open 9 to 18, so only the valid range can refuse a date.
			week.put(day + "_start", 9).put(day + "_end", 18);
		}
		Schedule schedule = new Schedule();
		schedule.load(week, new JSONArray());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		CalendarPickerView calendar = new CalendarPickerView(app, null);
		calendar.setValidRange("2030-03-15", "2030-10-15");
		// The shown months run from 10 March to 10 April, so 12 March is on screen yet before the
		// valid range's 15 March start.
		calendar.init(format.parse("2030-03-10"), format.parse("2030-03-10"), format.parse("2030-04-10"), schedule, false);

		assertFalse(calendar.selectDate(format.parse("2030-03-12")));
		// A refused date must send no broadcast.
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());
	}
}
