/*
 * Lists months as rows, each row holding a calendar picker for one month that starts at the row's
 * date. Every bind sets the picker's valid range from the min and max strings and initialises it
 * with the shared schedule and the selection mode, so a recycled row is fully reconfigured for its
 * new month.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnonix.client.R;
import com.obnonix.client.update.Schedule;
import com.obnonix.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthAdapter extends BaseAdapter {

    private String maxDate;
    private String minDate;
    private Context context;
    private ArrayList<Date> dates;
    private boolean singleSelect;
    private LayoutInflater inflater;
    private Schedule schedule;

    /**
     * All arguments are stored as given and shared by every row's picker.
     */
    public MonthAdapter(Context context, ArrayList<Date> dates, String minDate, String maxDate, boolean singleSelect, Schedule schedule) {
        this.schedule = schedule;
        this.context = context;
        this.dates = dates;
        this.inflater = LayoutInflater.from(context);
        this.singleSelect = singleSelect;
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type, so all rows share one recycle pool.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MonthViewHolder holder;
        if (convertView == null) {
            holder = new MonthViewHolder();
            convertView = inflater.inflate(R.layout.month_item, null);
            convertView.setTag(holder);
        } else {
            holder = (MonthViewHolder) convertView.getTag();
        }
        final Date date = dates.get(position);
        // The picker is looked up on every bind rather than cached at inflation, so the holder
        // only keeps it for this call.
        holder.calendarView = (CalendarPickerView) convertView.findViewById(R.id.calendar_view);
        holder.calendarView.setValidRange(minDate,maxDate);
        // The end date is the row date plus one month, e.g. 1 March gives 1 April; Calendar.add
        // rolls over the year and clamps the day, so 31 January gives the last day of February.
        final Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        dateCal.add(Calendar.MONTH, 1); // one month later, used as last date to be shown
        // The row's date is passed twice, followed by the computed end date, the shared schedule
        // and the selection mode.
        holder.calendarView.init(date, date, dateCal.getTime(), schedule, singleSelect);
        return convertView;
    }

    private class MonthViewHolder {
        CalendarPickerView calendarView;
    }

}
