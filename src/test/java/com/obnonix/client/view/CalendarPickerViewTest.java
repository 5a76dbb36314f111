package com.obnonix.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import com.obnonix.client.update.Order;
import com.obnonix.client.update.Schedule;
import com.obnonix.timessquare.CalendarPickerView;

/**
 * The day calendar of category 3 bookings takes a day only inside its valid range, on an open
 * weekday and off the closed dates, and sends it on as the order's service time.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPickerViewTest {

	@Test
	public void refusesDaysOutOfRangeOrClosedAndSendsTheTakenDay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject week = new JSONObject();
		for (String day : new String[] { "mon", "tue", "wed", "thu", "fri", "sat" }) {
			week.put(day + "_start", 9).put(day + "_end", 18);
		}
		Schedule schedule = new Schedule();
		schedule.load(week, new JSONArray().put("30-03-20"));

		CalendarPickerView calendar = new CalendarPickerView(app, null);
		calendar.setValidRange("2030-03-15", "2030-10-15");
		calendar.init(day("2030-03-10"), day("2030-03-10"), day("2030-04-10"), schedule, false);

		assertFalse(calendar.selectDate(day("2030-03-12")));   // before the valid range
		assertFalse(calendar.selectDate(day("2030-03-20")));   // a closed date
		assertFalse(calendar.selectDate(day("2030-03-24")));   // a Sunday, no open hours
		assertEquals(0, shadowOf(app).getBroadcastIntents().size());

		assertTrue(calendar.selectDate(day("2030-03-21")));
		calendar.init(day("2030-03-10"), day("2030-03-10"), day("2030-04-10"), schedule, true);
		assertTrue(calendar.selectDate(day("2030-03-22")));

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("order_pay", sent.get(0).getAction());
		assertEquals("2030-03-21 00:00:00", ((Order) sent.get(0).getSerializableExtra("order")).serviceTime);
		assertEquals("do_finish_select", sent.get(1).getAction());
		assertEquals("2030-03-22 00:00:00", ((Order) sent.get(1).getSerializableExtra("order")).serviceTime);
	}

	static Date day(String value) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd").parse(value);
	}
}
