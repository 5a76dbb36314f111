/*
 * Ends the order list's refresh indicator on any message, so MyOrderListCallback can delay that
 * end.
 */
package com.obnonix.client.view;

import android.os.Handler;
import android.os.Message;

class MyOrderViewHandler extends Handler{
	final MyOrderView view;
	MyOrderViewHandler(MyOrderView view){
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg){
		view.ordersList.onRefreshComplete();
	}
}
