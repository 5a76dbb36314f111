/*
 * Shows a list of strings as grid cells, each bind setting one text view. Views are recycled
 * through a holder kept in the view tag, which also caches two layouts from the cell that binding
 * leaves as inflated.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;

import java.util.ArrayList;

public class DescriptionGridAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private boolean selectable;
    private ArrayList<String> items;

    /**
     * The list is kept by reference, so later changes to it appear once notifyDataSetChanged is
     * called.
     */
    public DescriptionGridAdapter(Context context, ArrayList<String> items, boolean selectable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String item = items.get(position);
        DescriptionViewHolder holder;
        // First bind inflates the cell and caches its children; later binds for a recycled view
        // take the holder from the tag.
        if (convertView == null) {
            holder = new DescriptionViewHolder();
            convertView = inflater.inflate(R.layout.description_grid_item, null);
            holder.timeLayout = (RelativeLayout) convertView.findViewById(R.id.layout_time_pic);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            holder.gridLayout = (RelativeLayout) convertView.findViewById(R.id.layout_grid_adapter);
            convertView.setTag(holder);
        } else {
            holder = (DescriptionViewHolder) convertView.getTag();
        }
        // Only the text changes per position, so a recycled cell needs no other reset.
        holder.descriptionView.setText(item);
        return convertView;
    }

    class DescriptionViewHolder {
        RelativeLayout timeLayout;
        TextView descriptionView;
        RelativeLayout gridLayout;
    }
}
