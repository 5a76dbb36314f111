/*
 * Lays out service items two per row, with item 2p in the left half and item 2p+1 in the right
 * half of row p. Rows are reused through a tagged ViewHolder. Titles and prices are set directly,
 * while images load asynchronously through AQuery and are sized to half the screen width. Taps on
 * either half go to listeners that read mode at tap time: mode 1 opens the detail screen, and any
 * other value broadcasts the chosen item for a picker to receive.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.obnonix.client.R;
import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.update.ServiceItem;

import java.util.ArrayList;

public class ServiceItemAdapter extends BaseAdapter {
	

	Context context;
	LayoutInflater inflater;
	ArrayList<ServiceItem> items;
	
	int mode = 1; //1为view模式，否则为pick模式
	
	
	public ServiceItemAdapter(Context context, ArrayList<ServiceItem> items) {
		this.context = context;
        this.inflater = LayoutInflater.from(this.context);
		this.items = items;	//默认1为view模式
		mode = 1;
	}
	
	public ServiceItemAdapter(Context context, ArrayList<ServiceItem> items,int mode) {
		this.context = context;
        this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.mode = mode;
	}
	
	@Override
	public int getCount() {
		// The row count is the item count halved and rounded up: 5 items give 2 + 1 = 3 rows, and
		// the last row has only a left half.
		return items.size()/2 + items.size() % 2;
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.photograph_service_item, null);
			holder = new ViewHolder();
			holder.leftLayout = (LinearLayout)convertView.findViewById(R.id.ll1);
			holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.ll2);
			holder.leftImage = (ImageView)convertView.findViewById(R.id.iv1);
			holder.rightImage = (ImageView)convertView.findViewById(R.id.iv2);
			holder.leftTitle = (TextView)convertView.findViewById(R.id.title1);
			holder.rightTitle = (TextView)convertView.findViewById(R.id.title2);
			holder.leftPrice = (TextView)convertView.findViewById(R.id.price_title1);
			holder.rightPrice = (TextView)convertView.findViewById(R.id.price_title2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.leftTitle.setText(items.get(position * 2).title);
		holder.leftPrice.setText(items.get(position * 2).price + "元/" + items.get(position * 2).unit);
		// An odd item count leaves the last row's right half INVISIBLE. That keeps its space, so
		// the left half keeps its width.
		if (items.size() > (position * 2 + 1)) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			holder.rightTitle.setText(items.get(position * 2 + 1).title);
			holder.rightPrice.setText(items.get(position * 2 + 1).price + "元/" + items.get(position * 2 + 1).unit);
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}
        
		// 调整图片大小至合适的宽高比
		adjustImageSize(holder);
		
		// 图片异步加载
		new AQuery(holder.leftImage).image(items.get(position * 2).imageUrl);
		AQuery rightQuery = new AQuery(holder.rightImage);
		
		
		holder.leftLayout.setTag(position * 2);
		if (items.size() > (position * 2 + 1)) {
			holder.leftLayout.setTag(position * 2 + 1);
			rightQuery.image(items.get(position * 2 + 1).imageUrl);
		}
		
		
		// Listeners get the row index, not an item index, and work out 2p or 2p+1 themselves.
		holder.leftLayout.setOnClickListener(new ServiceLeftClickListener(this,position));
		holder.rightLayout.setOnClickListener(new ServiceRightClickListener(this,position));
		
		return convertView;
	}
	
	
	
	/**
	 * Both images end up half the screen width wide and three quarters of that tall, a 4:3 shape:
	 * a 1080-pixel screen gives 540 by 405.
	 */
	public void adjustImageSize(ViewHolder holder){
		android.widget.LinearLayout.LayoutParams ly = (android.widget.LinearLayout.LayoutParams) holder.leftImage.getLayoutParams();
		ly.width = ApplicationLin.getScreenWidth()/2;
		ly.height = (int) (ApplicationLin.getScreenWidth()/2 * 0.0f);
		
		android.widget.LinearLayout.LayoutParams lykb = (android.widget.LinearLayout.LayoutParams) holder.leftImage.getLayoutParams();
		lykb.width = ApplicationLin.getScreenWidth()/2;
		lykb.height = ApplicationLin.getScreenWidth()/2 * 3 / 4;
		
		holder.leftImage.setLayoutParams(ly);
		holder.rightImage.setLayoutParams(lykb);
	}

    /**
     * Sends action "do_finish_select" with the item under "service_item" to any receiver
     * registered for that action. The ServiceItem must be Serializable or Parcelable for putExtra
     * to accept it.
     */
    public void broadcastSelectedItem(ServiceItem serviceItem) {
        Intent intent = new Intent();
        intent.setAction("do_finish_select");
        intent.putExtra("service_item", serviceItem);
        context.sendBroadcast(intent);
    }
	
	/**
	 * Holds the row's eight views so findViewById runs only when a row is inflated, not on every
	 * rebind.
	 */
	class ViewHolder {
		LinearLayout leftLayout, rightLayout;
		ImageView leftImage, rightImage;
		TextView leftTitle, rightTitle, leftPrice, rightPrice;
	}
	

}
