/*
 * Lists the user's complaints with time, status text and reason, and lets each row open a detail
 * screen or cancel a pending complaint. Row and button listeners hold this adapter and the row
 * position and call back into cancelComplain or openComplainDetail; the cancel request answers
 * through ComplainCancelCallback, which edits the shared complains list and refreshes the view.
 * The list and context are package-visible so those helper classes can reach them.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.activity.ComplainDetailActivity;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Complaint;
import com.obnonix.client.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplainAdapter extends BaseAdapter {
    ArrayList<Complaint> complains;
    Context context;

    public ComplainAdapter(Context context, ArrayList<Complaint> complains) {
        this.complains = complains;
        this.context = context;
    }

    @Override
    public int getCount() {
        return complains.size();
    }

    @Override
    public Object getItem(int position) {
        return complains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplainViewHolder holder;
        final int pos = position;
        // Inflate only when no recycled view is offered, and cache the child views in a holder
        // stored as the tag.
        if (convertView == null) {
            holder = new ComplainViewHolder();
            convertView = View.inflate(context, R.layout.my_complain_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_item);
            convertView.setTag(holder);
        } else {
            holder = (ComplainViewHolder) convertView.getTag();
        }
        final Complaint complain = complains.get(position);
        holder.timeView.setText(complain.dateCreated);
        holder.statusView.setText(complain.getStatusText());
        holder.reasonView.setText(complain.reason);
        holder.itemLayout.setOnClickListener(new ComplainItemClickListener(this, pos));
        // Only status "1" shows the cancel button; INVISIBLE rather than GONE keeps the button's
        // space so rows keep the same layout.
        if ("1".equals(complain.status)) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.INVISIBLE);
        }
        // Listeners are rebound on every call because a recycled row may now show a different
        // position.
        holder.cancelButton.setOnClickListener(new ComplainCancelClickListener(this, pos));
        return convertView;
    }

    /**
     * Sends the cancel request asynchronously through ResourceManager; ComplainCancelCallback
     * later updates the entry at pos, so the list must not be reordered or shortened before the
     * reply arrives.
     */
    public void cancelComplain(final Complaint complain, final int pos) {
        // The request URL comes from ApiUrls.getCancelUrl().
        final String url = ApiUrls.getCancelUrl();
        // The complaint id is the only row-specific value given to the parameter builder.
        final HashMap<String, Object> params = ApiUrls.getCancelComplainParams(context, complain.complaintId);
        ResourceManager.fetchWithParams(context, url, params, new ComplainCancelCallback(this, pos));
    }

    public void openComplainDetail(final Complaint complain, final int pos) {
        // The whole Complaint travels as the "complain" extra, which putExtra accepts only for
        // Serializable or Parcelable values.
        final Intent detailIntent = new Intent(context, ComplainDetailActivity.class);
        detailIntent.putExtra("complain", complain);
        context.startActivity(detailIntent);
    }

    public class ComplainViewHolder {
        TextView timeView;
        TextView statusView;
        TextView reasonView;
        LinearLayout itemLayout;
        Button cancelButton;
    }


}
