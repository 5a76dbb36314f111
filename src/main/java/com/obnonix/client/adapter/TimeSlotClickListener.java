/*
 * Turns a tap on a time cell into an Order whose serviceTime is the slot time as text. A future
 * slot labelled available is handed on, through sendFinishSelect in select mode or an "order_pay"
 * broadcast otherwise; a taken future slot shows a toast, and a past slot does nothing.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.Stamped;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

class TimeSlotClickListener implements View.OnClickListener {

    final TimeGridAdapter adapter;
    private final Stamped slot;
    private final int position;

    TimeSlotClickListener(TimeGridAdapter outer, Stamped stamped, int i) {
        adapter = outer;
        slot = stamped;
        position = i;
    }

    public void onClick(View v) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", "time_calendar");
        // The pay-entry event is logged with from=time_calendar on every tap, before the slot is
        // checked, so past and busy taps are counted as well.
        MobclickAgent.onEvent(adapter.context, "enter_order_pay", map);
        final Order order = new Order();
        final Calendar itemTime = Calendar.getInstance();
        itemTime.setTime(slot.time);
        // Formatting uses the default locale and time zone, so a slot at half past two in the
        // afternoon gets a time part of 14:30:00.
        order.serviceTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(slot.time);

        // A slot exactly at the current millisecond counts as future here, while the adapter greys
        // out only times strictly before now.
        if (itemTime.getTimeInMillis() >= Calendar.getInstance().getTimeInMillis()) {
            if (slot.label.equals("time_status_available")) {
                if (adapter.selectMode) {
                    adapter.sendFinishSelect(order);
                } else {
                    Intent orderPayIntent = new Intent("order_pay");
                    orderPayIntent.putExtra("order", order);
                    adapter.context.sendBroadcast(orderPayIntent);
                }
            } else {
                Toast.makeText(adapter.context, "当前时间已被预约，请选择其他时间", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
