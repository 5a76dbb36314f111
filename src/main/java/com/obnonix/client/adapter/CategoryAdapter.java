/*
 * Renders service categories as icon cells, choosing a bundled drawable or a remote image per
 * category, and attaches a CategoryClickListener that carries this adapter, for its context, and
 * the category. Cell views are recycled through a holder kept in the view tag.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.imageloader.ImageLoaderHelper;
import com.umeng.analytics.MobclickAgent;
import com.obnonix.client.R;
import com.obnonix.client.update.ServiceCategory;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private ArrayList<ServiceCategory> categories;

    public CategoryAdapter(Context context, ArrayList<ServiceCategory> categories) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ServiceCategory category = categories.get(position);
        CategoryViewHolder holder;
        // First use inflates the cell and caches its ImageView in a tag holder; recycled views
        // reuse that holder instead of searching the tree again.
        if (convertView == null) {
            holder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.home_category_adapter, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_category);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // A new loader is created on each bind, wrapping the holder's ImageView.
        final ImageLoaderHelper iconLoader = new ImageLoaderHelper(holder.icon);
        // Sort order 0 marks regular categories: ids "1" to "3" use bundled icons and any other id
        // loads its icon URL. Sort order 100 shows the apply icon, and any other order sets no
        // image, so a recycled cell keeps its previous picture.
        if (category.sortOrder == 0) {
            if ("1".equals(category.categoryId)) {
                iconLoader.loadResource(R.drawable.btn_computer);
            } else if ("2".equals(category.categoryId)) {
                iconLoader.loadResource(R.drawable.btn_mobile);
                // Analytics events here fire every time the cell is bound, not only when it is
                // tapped.
                MobclickAgent.onEvent(context, "enter_phone");
            } else if ("3".equals(category.categoryId)) {
                iconLoader.loadResource(R.drawable.btn_photograph);
                MobclickAgent.onEvent(context, "enter_photo");
            } else {
                iconLoader.loadUrl(category.icon);
            }
        } else if (100 == category.sortOrder) {
            iconLoader.loadResource(R.drawable.btn_apply);
        }

        // A fresh listener is set on every bind so a recycled cell always acts on the category it
        // now shows.
        holder.icon.setOnClickListener(new CategoryClickListener(this, category));
        return convertView;
    }

    private class CategoryViewHolder {
        ImageView icon;
    }
}
