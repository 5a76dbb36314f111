/*
 * Shows a service-item picker for one category and technician, prefilled with items the caller
 * already chose, and returns the final choice to the caller. The picker view does the selecting.
 * The end of selection arrives as a "do_finish_select" broadcast, which the inner receiver turns
 * into result code 2 carrying the chosen list before closing the screen. The receiver is
 * registered only between onResume and onPause, so a broadcast sent while this screen is paused is
 * not handled here.
 */
package com.obnonix.client.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.view.ServiceItemPickerView;

import java.util.ArrayList;

public class ServiceAddActivity extends Activity{
	Context context;
	public RelativeLayout container;
	public ServiceItemPickerView serviceView;
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    
    public String technicianId;
	public String categoryId;	
	private ArrayList<ServiceItem> selectList = new ArrayList<ServiceItem>();
			
	ArrayList<Order> serviceList = new ArrayList<Order>();

	
	private void loadIntentExtras(){
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");
		// A missing extra gives null here; the check below swaps in an empty list so the picker
		// always gets a list.
		selectList = (ArrayList<ServiceItem>)intent.getSerializableExtra("service_select_list");
		
		if(selectList == null){
			selectList = new ArrayList<ServiceItem>();	
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_choose);
		context = this;
		
		// Extras must be read before initView, which passes categoryId, technicianId and
		// selectList into the picker.
		loadIntentExtras();
		
		initView();
	    
	}
	
	@Override 
	protected void onResume(){
		super.onResume();
		// Registered on every resume and unregistered on every pause, so the two calls stay paired
		// through each foreground cycle.
		registerFinishReceiver();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterFinishReceiver();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	/*
	 * 监听服务项筛选完成的广播
	 * */
	private void registerFinishReceiver(){
		IntentFilter filter = new IntentFilter();
	    filter.addAction("do_finish_select");
	    if(receiver != null){
	    	registerReceiver(receiver, filter);
	    }	    
	}
	
	private void unregisterFinishReceiver(){
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	
	private void initView(){
		serviceView = new ServiceItemPickerView(context, categoryId, technicianId, selectList, true, null);
		container = (RelativeLayout)findViewById(R.id.rl_container);
		// Any views already in the container are dropped so the picker is its only child.
		container.removeAllViews();
		container.addView(serviceView.getView());
	}
	
	
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if("do_finish_select".equals(action)){				
				// The picker's list is passed back under the key "service_item_select_list", the
				// same key ServiceChooseActivity uses, so a caller can read either screen's result
				// the same way.
				ArrayList<ServiceItem> list = (ArrayList<ServiceItem>)intent.getSerializableExtra("service_item_list");
				Intent data = new Intent();
				data.putExtra("service_item_select_list", list);			
				ServiceAddActivity.this.setResult(2, data);			
	        	ServiceAddActivity.this.finish();
				
			}
		}
	}
	
	@Override
	public void onBackPressed(){
		// Result code 100 with no data tells the caller the picker was left without confirming a
		// choice.
		setResult(100);
		finish();
	}

	
}
