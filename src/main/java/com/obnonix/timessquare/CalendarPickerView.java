package com.obnonix.timessquare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obnonix.client.update.Order;
import com.obnonix.client.update.Schedule;
import com.obnonix.client.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The project's own calendar for day bookings, one row of MonthAdapter: it draws the days from
 * init's min up to, not including, its max in week rows, Sunday first. A tapped day is taken only
 * inside the valid range and when the schedule has it open and not closed; it then goes out as an
 * order with that day as its service time, like a slot of the hour grid: back to the chooser
 * ("do_finish_select") in select mode, otherwise to booking ("order_pay").
 */
public class CalendarPickerView extends View {
	/**
	 * Sunday first, to match offset(): DAY_OF_WEEK's Sunday (1) gives column 0.
	 */
	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };

	private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int cellHeight;
	private Date validMin, validMax;
	private Date firstDay, endDay, selectedDay;
	private Schedule schedule;
	private boolean selectMode;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cellHeight = AppUtils.dpToPx(context, 40);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(AppUtils.dpToPx(context, 15));
	}

	/**
	 * Both ends are yyyy-MM-dd days and both are valid; a value that does not parse leaves no day
	 * valid.
	 */
	public void setValidRange(String min, String max) {
		validMin = parseDay(min);
		validMax = parseDay(max);
	}

	/**
	 * Nothing is shown selected until a day is tapped: MonthAdapter passes each row's first day as
	 * selected.
	 */
	public void init(Date selected, Date min, Date max, Schedule schedule, boolean selectMode) {
		this.firstDay = min;
		this.endDay = max;
		this.schedule = schedule;
		this.selectMode = selectMode;
		// Cleared on every init, so a day tapped before a re-init is not shown selected.
		selectedDay = null;
		// The row count, and so the measured height, depends on the new range.
		requestLayout();
		invalidate();
	}

	public boolean isSelectable(Date day) {
		// Both ends are inclusive. An end that did not parse makes every day unselectable.
		if (validMin == null || validMax == null || day.before(validMin) || day.after(validMax)) {
			return false;
		}
		return AppUtils.isSlotAvailable(getContext(), day, schedule.starts, schedule.ends, schedule.closedDates);
	}

	public boolean selectDate(Date day) {
		if (!isSelectable(day)) {
			Toast.makeText(getContext(), "该日期不可预约，请选择其他日期", Toast.LENGTH_SHORT).show();
			return false;
		}
		selectedDay = day;
		invalidate();
		Order order = new Order();
		// The time of day comes from firstDay, since dayAt only adds whole days to it.
		order.serviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day);
		Intent intent = new Intent(selectMode ? "do_finish_select" : "order_pay");
		intent.putExtra("order", order);
		getContext().sendBroadcast(intent);
		return true;
	}

	private Date parseDay(String value) {
		try {
			return dayFormat.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The day at index i of the shown days, counted from firstDay. */
	private Date dayAt(int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(firstDay);
		// Every shown day keeps firstDay's time of day, so equals against selectedDay matches only
		// days made here.
		calendar.add(Calendar.DAY_OF_YEAR, i);
		return calendar.getTime();
	}

	private int dayCount() {
		int count = 0;
		// Counts days strictly before endDay. A min on the 1st and a max on the 1st of the next
		// month gives the whole month.
		while (firstDay != null && dayAt(count).before(endDay)) {
			count++;
		}
		return count;
	}

	/** Cells left empty before firstDay in its week. */
	private int offset() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(firstDay);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The two extra rows hold the title and the weekday names. A month starting on a Wednesday
		// (offset 3) with 31 days needs (3 + 31 + 6) / 7 = 5 rows, so the height is 7 ×
		// cellHeight.
		int rows = firstDay == null ? 0 : (offset() + dayCount() + 6) / 7;
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (rows + 2) * cellHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (firstDay == null) {
			return;
		}
		float cellWidth = getWidth() / 7f;
		// Baseline that centres the text vertically in a cell; the minus 4 lifts it slightly.
		float textOffset = (cellHeight + paint.getTextSize()) / 2 - 4;
		paint.setColor(Color.rgb(51, 51, 51));
		canvas.drawText(new SimpleDateFormat("yyyy年M月").format(firstDay), getWidth() / 2f, textOffset, paint);
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK_DAYS[i], cellWidth * (i + 0.5f), cellHeight + textOffset, paint);
		}
		int offset = offset();
		int count = dayCount();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < count; i++) {
			Date day = dayAt(i);
			calendar.setTime(day);
			float x = cellWidth * ((offset + i) % 7 + 0.5f);
			float top = cellHeight * ((offset + i) / 7 + 2);
			if (day.equals(selectedDay)) {
				paint.setColor(Color.rgb(0, 153, 255));
				canvas.drawCircle(x, top + cellHeight / 2f, cellHeight * 0.4f, paint);
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(isSelectable(day) ? Color.rgb(51, 51, 51) : Color.rgb(190, 190, 190));
			}
			canvas.drawText("" + calendar.get(Calendar.DAY_OF_MONTH), x, top + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches on the title and weekday rows are ignored.
		if (event.getAction() == MotionEvent.ACTION_UP && firstDay != null && event.getY() >= 2 * cellHeight) {
			// Row below the headers times 7, plus the column. With y = 2.5 cells and x in the
			// fourth seventh, cell is 3, which with offset 3 is the first day.
			int cell = (int) (event.getY() / cellHeight - 2) * 7 + (int) (event.getX() * 7 / getWidth());
			int i = cell - offset();
			if (i >= 0 && i < dayCount()) {
				selectDate(dayAt(i));
			}
		}
		// Always true, so the view keeps receiving the gesture after ACTION_DOWN and sees its
		// ACTION_UP.
		return true;
	}
}
