/*
 * Handles a tap on the left half of a service row, whose item is at index position * 2 in the
 * adapter's list. In view mode it opens the detail screen with the item and its id. In any other
 * mode it hands the item to the adapter's selection broadcast.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;

import com.obnonix.client.activity.ServiceDetailActivity;

class ServiceLeftClickListener implements View.OnClickListener {
    final ServiceItemAdapter adapter;

    private final int position;

    ServiceLeftClickListener(ServiceItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.mode == 1) { //查看
            String serviceItemId = adapter.items.get(position * 2).id;
            Intent intent = new Intent();
            intent.setClass(adapter.context, ServiceDetailActivity.class);
            intent.putExtra("service_item", adapter.items.get(position * 2));
            intent.putExtra("service_item_id", serviceItemId);
            adapter.context.startActivity(intent);
        } else { //如果是选择
            adapter.broadcastSelectedItem(adapter.items.get(position * 2));
        }
    }
}
