/*
 * Handles a tap on a category cell: regular categories (sort order 0) log an analytics event for
 * ids "1" to "3" and open the technician list for that category, while any other sort order logs
 * an apply event and opens the technician application screen. It reaches the Context through the
 * package-visible field of the adapter that created it.
 */
package com.obnonix.client.adapter;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obnonix.client.activity.TechnicianApplyActivity;
import com.obnonix.client.activity.TechnicianListActivity;
import com.obnonix.client.update.ServiceCategory;

class CategoryClickListener implements View.OnClickListener {

    final CategoryAdapter adapter;
    private final ServiceCategory category;

    CategoryClickListener(CategoryAdapter outer, ServiceCategory cate) {
        adapter = outer;
        category = cate;
    }

    public void onClick(View v) {
        if (category.sortOrder == 0) {
            if ("1".equals(category.categoryId)) {
                MobclickAgent.onEvent(adapter.context, "enter_computer");
            } else if ("2".equals(category.categoryId)) {
                MobclickAgent.onEvent(adapter.context, "enter_phone");
            } else if ("3".equals(category.categoryId)) {
                MobclickAgent.onEvent(adapter.context, "enter_photo");
            }

            Intent intent = new Intent(adapter.context, TechnicianListActivity.class);
            // The list screen receives the category under the "category_id" extra; ids outside "1"
            // to "3" open it too, just without an event.
            intent.putExtra("category_id", category.categoryId);
            adapter.context.startActivity(intent);
        } else {
            MobclickAgent.onEvent(adapter.context, "enter_technician");
            Intent applyIntent = new Intent(adapter.context, TechnicianApplyActivity.class);
            adapter.context.startActivity(applyIntent);
        }
    }

}
