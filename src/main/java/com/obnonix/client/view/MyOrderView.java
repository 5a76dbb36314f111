/*
 * Order list screen with unfinished and finished filter buttons above a pull-to-refresh list.
 * createView must be called first, since it builds the buttons and the list that the other methods
 * use. loadOrders fetches the next page of 20 orders for the stored uid and the given status, and
 * MyOrderListCallback handles the reply. setFilter and startRefresh reset paging so the next load
 * starts from the first page.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obnonix.client.R;
import com.obnonix.client.adapter.OrderListAdapter;
import com.obnonix.client.net.ResourceManager;
import com.obnonix.client.update.Order;
import com.obnonix.client.util.ApiUrls;
import com.obnonix.client.util.AppConstants;
import com.obnonix.client.util.PrefUtil;

import java.util.ArrayList;

/**
 *  我的订单界面
 */
public class MyOrderView implements View.OnClickListener {
	
	public    String uid;
	public    Button unfinishedButton;
	public    Button finishedButton;
	private   LayoutInflater inflater;
	public	  View rootView;
	private   int offset = 0;
	private   int pageSize = 70;
	private   int currentPage = -1;
	PullToRefreshListView  ordersList;
	Handler                handler = new MyOrderViewHandler(this);
	long                   refreshStartTime = -1;
	Context                context;
	ArrayList<Order>       orders = new ArrayList<Order>();
	OrderListAdapter       orderAdapter;
	String filter;
	
	public MyOrderView(Context context, String uid){
		this.context = context;
		// loadUid at once replaces the uid argument with the value stored under "uid" in
		// preferences.
		this.uid = uid;
		// New views start on the unfinished filter, which matches the button that
		// updateFilterButtons marks as pressed.
		this.filter = AppConstants.FILTER_UNFINISHED;
		loadUid();
	}
	
	private void loadUid(){
		uid = PrefUtil.getString(context, "uid");
	}
	
	private void initView(){
		inflater = LayoutInflater.from(context);
		rootView = inflater.inflate(R.layout.my_orders_view, null);
		unfinishedButton = (Button) rootView.findViewById(R.id.btn_filter_unfinished);
		finishedButton = (Button) rootView.findViewById(R.id.btn_filter_finished);
		unfinishedButton.setOnClickListener(this);
		finishedButton.setOnClickListener(this);
		ordersList = (PullToRefreshListView) rootView.findViewById(R.id.lv_orders);
		orderAdapter = new OrderListAdapter(context, orders);
		ordersList.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
		ordersList.setOnItemClickListener(new OrderItemClickListener(this));
		// Separate OrderRefreshListener instances handle refresh events and pull events.
		ordersList.setOnRefreshListener(new OrderRefreshListener(this));
		ordersList.setOnPullEventListener(new OrderRefreshListener(this));
	}
	
	/** 加载订单列表  */
	public void loadOrders( String status ) {
		// The page index is advanced before use: from the reset value -1, the first call asks for
		// offset 0, the next for offset 20, and so on.
		currentPage ++ ;
		int offset = currentPage * 20;
		String url = ApiUrls.getOrderListUrl(context, uid, status, offset, 20 ) ; 
		ResourceManager.fetch(context, url, false, new MyOrderListCallback(this));
	} 
	
	public void setFilter(String filter){
		this.filter = filter;
		currentPage = -1;
		// A new list and page -1 make the next load begin again from offset 0.
		orders = new ArrayList<Order>();
		loadOrders(this.filter);
	}
	
	public void startRefresh(){
		currentPage = -1;
		orders = new ArrayList<Order>();
		// setRefreshing(true) puts the list into its refresh state, which in this library calls
		// the registered OnRefreshListener.
		ordersList.setRefreshing(true);
	}
	
	public void updateFilterButtons(){
		finishedButton.setBackgroundResource(R.drawable.btn_finish);
		unfinishedButton.setBackgroundResource(R.drawable.mine_orderform_btn_unfinished_press);
	}
	
	@Override
	public void onClick(View view) {
		// Each filter button highlights itself, resets the other button, stores the filter and
		// starts a list refresh; currentPage and orders are not reset here, unlike in setFilter.
		if (view == unfinishedButton) {
			finishedButton.setBackgroundResource(R.drawable.btn_finish);
			unfinishedButton.setBackgroundResource(R.drawable.mine_orderform_btn_unfinished_press);
			filter = AppConstants.FILTER_UNFINISHED;
			ordersList.setRefreshing(true);
		} else if(view == finishedButton) {
			finishedButton.setBackgroundResource(R.drawable.mine_orderform_btn_finished_press);
			unfinishedButton.setBackgroundResource(R.drawable.btn_unfinish);
			filter = AppConstants.FILTER_FINISHED;
			ordersList.setRefreshing(true);
		}
	}


	public View createView() {
		initView();
		updateFilterButtons();
		return rootView;
	}
	
}
