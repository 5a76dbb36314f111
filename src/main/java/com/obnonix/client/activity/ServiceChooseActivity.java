/*
 * Opens a single-choice service list for a category and technician and returns the item the user
 * picks. ServiceItemsView fills the screen. A "do_finish_select" broadcast carrying one
 * "service_item" ends the choice. The receiver wraps that item in a one-element list and returns
 * it with result code 2 under "service_item_select_list", the same result shape ServiceAddActivity
 * produces. The receiver is listening only while the screen is resumed.
 */
package com.obnonix.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obnonix.client.R;
import com.obnonix.client.update.Order;
import com.obnonix.client.update.ServiceItem;
import com.obnonix.client.view.ServiceItemsView;

import java.util.ArrayList;

public class ServiceChooseActivity extends BaseActivity{
	Context context;
	public RelativeLayout container;
	public ServiceItemsView serviceView;
	private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    
    public String technicianId;
	public String categoryId;		
			
	ArrayList<Order> itemList = new ArrayList<Order>();


	
	private void initFromIntent(){
		Intent intent = getIntent();
		categoryId = intent.getStringExtra("category_id");
		technicianId = intent.getStringExtra("technician_id");
		
		// Title bar setup runs here, after setContentView in onCreate, because it looks up views
		// in the inflated layout.
		setupTitleBarNoShare();
		setTitleText("服务项目选择");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_choose);
		context = this;
		
		initFromIntent();
		// initView depends on the ids read by initFromIntent, so the order of these two calls
		// matters.
		initView();
	    
	}
	
	@Override 
	protected void onResume(){
		super.onResume();
		// Registration is paired with the unregister in onPause on each resume/pause cycle.
		registerFinishReceiver();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		unregisterFinishReceiver();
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
		serviceView = new ServiceItemsView(context, categoryId, technicianId);		
		container = (RelativeLayout)findViewById(R.id.rl_container);
		container.removeAllViews();
		// The list view is sized to fill the container in both directions.
		container.addView(serviceView.getView(), RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			String action = intent.getAction();
			if("do_finish_select".equals(action)){				
				ServiceItem item = (ServiceItem)intent.getSerializableExtra("service_item");
				Intent data = new Intent();

				ArrayList<ServiceItem> list = new ArrayList<ServiceItem>();
				// A single pick is wrapped in a list so the caller gets the same list type as from
				// the multi-select screen. For example, one chosen item becomes a list of size 1.
				list.add(item);
				data.putExtra("service_item_select_list", list);
				// Leaving by back press sets no result here, so the caller gets the platform
				// default of RESULT_CANCELED.
				ServiceChooseActivity.this.setResult(2, data);			
	        	ServiceChooseActivity.this.finish();				
			}
		}
	}
	
	
}
