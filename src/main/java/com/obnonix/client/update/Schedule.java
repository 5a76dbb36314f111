/*
 * Reads weekly service hours and lists of closed dates from JSON, and turns them into hour-by-hour
 * slots for the next seven days. load fills the instance fields through the static parsers, while
 * buildTimeSlots works only on its own arguments. For each hour of each day, buildTimeSlots marks
 * the hour busy once it reaches the next service-closed time. Otherwise it asks
 * AppUtils.isTimeInRange whether the hour falls within the week schedule.
 */
package com.obnonix.client.update;

import android.content.Context;

import com.obnonix.client.util.AppUtils;
import com.obnonix.client.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class Schedule implements Serializable {
	/**
	 * Indexed by weekday: 0 is Sunday and 1 to 6 are Monday to Saturday. Both arrays stay null
	 * until load receives a non-null schedule.
	 */
	public int[] starts;
	public int[] ends;
	public TreeSet<Date> closedDates;

	/**
	 * A null argument leaves the matching field as it was, so a later call can update just one
	 * part.
	 */
	public void load(JSONObject weekSchedule, JSONArray sysTimeClosed) {
		if (sysTimeClosed != null) {
			closedDates = parseDates(sysTimeClosed);
		}
		if (weekSchedule != null) {
			// 服务项目的执行时间段
			starts = parseStarts(weekSchedule);
			ends = parseEnds(weekSchedule);
		}
	}

	public static int[] parseStarts(JSONObject weekSchedule) {
		// optInt yields 0 for a missing key, so a day absent from the JSON gets 0 as both its
		// start and its end.
		int[] starts = new int[7];
		// 服务项目的执行时间段
		starts[1] = weekSchedule.optInt("mon_start");
		starts[2] = weekSchedule.optInt("tue_start");
		starts[3] = weekSchedule.optInt("wed_start");
		starts[4] = weekSchedule.optInt("thu_start");
		starts[5] = weekSchedule.optInt("fri_start");
		starts[6] = weekSchedule.optInt("sat_start");
		starts[0] = weekSchedule.optInt("sun_start");
		return starts;
	}

	public static int[] parseEnds(JSONObject weekSchedule) {
		int[] ends = new int[7];
		ends[1] = weekSchedule.optInt("mon_end");
		ends[2] = weekSchedule.optInt("tue_end");
		ends[3] = weekSchedule.optInt("wed_end");
		ends[4] = weekSchedule.optInt("thu_end");
		ends[5] = weekSchedule.optInt("fri_end");
		ends[6] = weekSchedule.optInt("sat_end");
		ends[0] = weekSchedule.optInt("sun_end");
		return ends;
	}

	public static TreeSet<Date> parseDates(JSONArray sysTimeClosed) {
		TreeSet<Date> dates = new TreeSet<Date>();
		for (int i = 0; i < sysTimeClosed.length(); i++) {
			String closed = sysTimeClosed.optString(i);
			// Entries are read as a two-digit year, month and day. An entry that fails to parse is
			// logged and skipped, and the TreeSet keeps the dates sorted and drops duplicates.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
			try {
				Date date = df.parse(closed);
				dates.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return dates;
	}

	public static ArrayList<ArrayList<Stamped>> buildTimeSlots(Context context,
			JSONArray serviceClosed, JSONObject weekSchedule) throws ParseException {
		int[] starts = parseStarts(weekSchedule);
		int[] ends = parseEnds(weekSchedule);

		ArrayList<ArrayList<Stamped>> result = new ArrayList<ArrayList<Stamped>>();

		ArrayList<Date> serviceClosedDates = new ArrayList<Date>();
		for (int i = 0; i < serviceClosed.length(); i++) {
			String closed = serviceClosed.optString(i);
			// Unlike parseDates, a malformed entry here aborts the whole call with ParseException.
			SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Date date = df.parse(closed);
			serviceClosedDates.add(date);
		}

		// 获取1周内的时间段
		ArrayList<Date> nextWeek = getNextDays(7);
		for (int k = 0; k < nextWeek.size(); k++) {
			ArrayList<Stamped> list = new ArrayList<Stamped>();
			// 一天24小时
			for (int i = 0; i < 24; i++) {
				Calendar rightNow = Calendar.getInstance();
				rightNow.setTime(nextWeek.get(k));
				rightNow.add(Calendar.HOUR_OF_DAY, i);
				Date temp = rightNow.getTime();

				Logger.logInfo("hao", "hao" + temp);

				// Closed times are consumed from the front of the list, so they must be in
				// ascending order. The first hour at or after the head entry is marked busy and
				// that entry is removed. For example, a closed time of 10:30 on day one marks the
				// 11:00 slot and then no longer affects later hours.
				if (serviceClosedDates.size() > 0
						&& temp.compareTo(serviceClosedDates.get(0)) >= 0) {
					Stamped stamped = new Stamped();
					stamped.code = i;
					stamped.time = temp;
					stamped.label = "time_status_busy";
					list.add(stamped);
					serviceClosedDates.remove(0);
					continue;
				}
				
				// Only hours inside the week schedule are added to the list, as available; other
				// hours are left out of it.
				if (AppUtils.isTimeInRange(context, i, temp, starts, ends)) {
					Stamped stamped = new Stamped();
					stamped.code = i;
					stamped.time = temp;
					list.add(stamped);
					stamped.label = "time_status_available";
				}else{
					Stamped stamped = new Stamped();
					stamped.code = i;
					stamped.time = temp;
					stamped.label = "time_status_busy";
				}
				
			}
			// A day with no added hours is dropped, so the result can hold fewer than seven lists
			// and a list's index need not match its day.
			if(list.size() > 0){
				result.add(list);
			}
		}
		return result;
	}

	/**
	 * Formatting and then reparsing drops the time of day, giving midnight of today and of each
	 * following day. A failed parse would add null to the list.
	 */
	static ArrayList<Date> getNextDays(int count) {
		ArrayList<Date> list = new ArrayList<Date>();
		Calendar rightNow = Calendar.getInstance();
		for (int i = 0; i < count; i++) {
			// 格式化日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String tempDate = sdf.format(rightNow.getTime());
			Date shortTempDate = null;
			try {
				shortTempDate = sdf.parse(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			list.add(shortTempDate);
			rightNow.add(Calendar.DAY_OF_YEAR, 1);
		}
		return list;
	}

	/**
	 * Starts start months from now and returns count minus start dates, one month apart, each at
	 * midnight. For example, start 1 and count 3 give the dates one and two months ahead.
	 */
	public static ArrayList<Date> getMonths(int start, int count) {
		ArrayList<Date> list = new ArrayList<Date>();
		Calendar rightNow = Calendar.getInstance();
		rightNow.add(Calendar.MONTH, start);
		for (int i = start; i < count; i++) {
			// 格式化日期
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String tempDate = sdf.format(rightNow.getTime());
			Date shortTempDate = null;
			try {
				shortTempDate = sdf.parse(tempDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			list.add(shortTempDate);
			rightNow.add(Calendar.MONTH, 1);
		}
		return list;
	}

}
