/*
 * Shows a technician's time slots as grid cells, colouring each as past, free or taken, and
 * attaches a TimeSlotClickListener that turns a tap on a free future slot into an Order. In select
 * mode the listener calls sendFinishSelect, which broadcasts "do_finish_select" with the order;
 * otherwise it broadcasts "order_pay" itself. Context and selectMode are package-visible so the
 * listener can use them.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.Stamped;
import com.obnonix.client.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeGridAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private ArrayList<Stamped> timeSlots;
    private String tech;
    private String category;
    boolean selectMode;
    private boolean finishOnSelect;

    public TimeGridAdapter(Context context, ArrayList<Stamped> timeSlots, String category, String tech, boolean selectMode, boolean finishOnSelect) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.timeSlots = timeSlots;
        this.tech = tech;
        this.category = category;
        Logger.logInfo("hao", "hao tech" + tech + "cate" + category);
        this.selectMode = selectMode;
        this.finishOnSelect = finishOnSelect;
    }

    @Override
    public int getCount() {
        return timeSlots.size();
    }

    @Override
    public Object getItem(int position) {
        return timeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Stamped slot = timeSlots.get(position);
        TimeViewHolder holder;
        // The cell is inflated only once per view; the holder in the tag keeps its layout and two
        // text views for reuse.
        if (convertView == null) {
            holder = new TimeViewHolder();
            convertView = inflater.inflate(R.layout.time_grid_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_time_pic);
            holder.indexView = (TextView) convertView.findViewById(R.id.tv_time_index);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_time_status);
            convertView.setTag(holder);
        } else {
            holder = (TimeViewHolder) convertView.getTag();
        }
        // Appending "" turns the int code into text, so setText does not treat it as a resource
        // id.
        holder.indexView.setText(slot.code + "");
        final Calendar itemTime = Calendar.getInstance();
        itemTime.setTime(slot.time);
        // Slots whose time is already before now are drawn grey and busy whatever their label,
        // e.g. a 09:00 slot seen at 10:00 is grey.
        if (itemTime.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            holder.indexView.setTextColor(context.getResources().getColorStateList(R.color.color_text_common));
            holder.statusView.setTextColor(context.getResources().getColor(R.color.color_text_common));
            holder.statusView.setText("忙碌");
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_order_gray));
        } else {
            //normal layout
            if (slot.label.equals("time_status_available")) {
                holder.indexView.setTextColor(context.getResources().getColorStateList(R.color.white));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusView.setText("空闲");
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.blue));
            } else {
                holder.indexView.setTextColor(context.getResources().getColorStateList(R.color.blue));
                holder.statusView.setTextColor(context.getResources().getColor(R.color.blue));
                holder.statusView.setText("忙碌");
                holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        // Every cell is enabled, past and busy ones included, so their taps reach the listener,
        // which decides what to do.
        holder.itemLayout.setEnabled(true);
        // The slot's code, not the list position, is what the listener receives as its position.
        bindSlotClick(slot.code, slot, holder);
        return convertView;
    }

    public void bindSlotClick(final int position, final Stamped slot, TimeViewHolder holder) {
        holder.itemLayout.setOnClickListener(new TimeSlotClickListener(this, slot, position));
    }

    /**
     * Uses the adapter's context to broadcast the chosen order under "do_finish_select"; any
     * receiver registered for that action handles it.
     */
    public void sendFinishSelect(Order order) {
        Intent intent = new Intent();
        intent.setAction("do_finish_select");
        intent.putExtra("order", order);
        context.sendBroadcast(intent);
    }

    private class TimeViewHolder {
        RelativeLayout itemLayout;
        TextView indexView;
        TextView statusView;
    }
}
