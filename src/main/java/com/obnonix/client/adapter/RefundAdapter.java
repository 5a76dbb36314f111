/*
 * Lists the user's refund requests with time, status text and reason, and lets each row open a
 * detail screen or cancel a pending request. Row and button listeners keep this adapter and the
 * row position and call cancelRefund or openRefundDetail; the cancel reply comes back through
 * RefundCancelCallback, which edits the shared refunds list and redraws. The list and context are
 * package-visible so those helpers can use them.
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
import com.obnonix.client.activity.RefundDetailActivity;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Refund;
import com.obnonix.client.util.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

public class RefundAdapter extends BaseAdapter {
    ArrayList<Refund> refunds;
    Context context;

    public RefundAdapter(Context context, ArrayList<Refund> refunds) {
        this.refunds = refunds;
        this.context = context;
    }

    @Override
    public int getCount() {
        return refunds.size();
    }

    @Override
    public Object getItem(int position) {
        return refunds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundViewHolder holder;
        final int pos = position;
        // Inflate only when there is no recycled view, caching the child views in a holder kept as
        // the tag.
        if (convertView == null) {
            holder = new RefundViewHolder();
            convertView = View.inflate(context, R.layout.my_refund_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            holder.cancelButton = (Button) convertView.findViewById(R.id.btn_cancel);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_my_item);
            convertView.setTag(holder);
        } else {
            holder = (RefundViewHolder) convertView.getTag();
        }
        final Refund refund = refunds.get(position);
        holder.timeView.setText(refund.dateCreated);
        holder.statusView.setText(refund.getStatusText());
        holder.reasonView.setText(refund.reason);
        holder.itemLayout.setOnClickListener(new RefundItemClickListener(this, pos));
        // Status "1" is the only one with a visible cancel button; INVISIBLE keeps the button's
        // space so the row layout does not shift.
        if ("1".equals(refund.status)) {
            holder.cancelButton.setVisibility(View.VISIBLE);
        } else {
            holder.cancelButton.setVisibility(View.INVISIBLE);
        }
        // Both listeners are set again on each bind since a recycled row can now stand for another
        // position.
        holder.cancelButton.setOnClickListener(new RefundCancelClickListener(this, pos));
        return convertView;
    }

    /**
     * The request runs asynchronously; RefundCancelCallback later edits the entry at pos, so the
     * list must keep its order and length until the reply arrives.
     */
    public void cancelRefund(final Refund refund, final int pos) {
        // The request URL comes from ApiUrls.getCancelUrl().
        final String url = ApiUrls.getCancelUrl();
        // The refund's returnId is the only row-specific value passed to the parameter builder.
        final HashMap<String, Object> params = ApiUrls.getCancelRefundParams(context, refund.returnId);
        ResourceManager.fetchWithParams(context, url, params, new RefundCancelCallback(this, pos));
    }

    public void openRefundDetail(final Refund refund, final int pos) {
        // The Refund object goes as the "refund" extra, which putExtra accepts only for
        // Serializable or Parcelable values.
        final Intent detailIntent = new Intent(context, RefundDetailActivity.class);
        detailIntent.putExtra("refund", refund);
        context.startActivity(detailIntent);
    }

    public class RefundViewHolder {
        TextView timeView;
        TextView statusView;
        TextView reasonView;
        LinearLayout itemLayout;
        Button cancelButton;
    }

}
