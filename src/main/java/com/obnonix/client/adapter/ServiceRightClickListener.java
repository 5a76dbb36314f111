/*
 * Handles a tap on the right half of a service row, whose item is at index position * 2 + 1, so
 * row 2 maps to item 5. Mode 1 opens the detail screen with the item and its id. Any other mode
 * broadcasts the item as selected.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;

import com.obnonix.client.activity.ServiceDetailActivity;

class ServiceRightClickListener implements View.OnClickListener {
    final ServiceItemAdapter adapter;

    private final int position;

    ServiceRightClickListener(ServiceItemAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(adapter.mode == 1) { //如果是查看
            String serviceItemId = adapter.items.get(position * 2 + 1).id;
            Intent intent = new Intent();
            intent.setClass(adapter.context,ServiceDetailActivity.class);
            intent.putExtra("service_item_id",serviceItemId);
            intent.putExtra("service_item",adapter.items.get((position * 2 + 1)));
            adapter.context.startActivity(intent);
        } else { //如果是选择
            adapter.broadcastSelectedItem(adapter.items.get((position * 2 + 1)));
        }
    }
}
