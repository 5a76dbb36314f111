/*
 * Shows an order list through MyOrderView, and each time the fragment resumes it has
 * RefreshHandler start a refresh after a short delay. The type, title and count passed to
 * newInstance are kept in static fields. Every instance therefore shares them, and they hold the
 * values from the latest call.
 */
package com.obnonix.client.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnonix.client.common.ApplicationLin;
import com.obnonix.client.util.Logger;
import com.obnonix.client.view.MyOrderView;

public class OrderListFragment extends Fragment {

	MyOrderView orderView;
	private static String orderType;
	private static String orderTitle;
	private static int orderCount;

	public static final Fragment newInstance(String type,String title,int count) {
		OrderListFragment f = new OrderListFragment();
		orderType = type;
		orderTitle = title;
		orderCount = count;
		return f;
	}

	private Handler refreshHandler = new RefreshHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.logInfo("sky", "onCreateView");
		View mView;
		if (container == null) {
			mView = super.onCreateView(inflater, container, savedInstanceState);
		} else {
			orderView = new MyOrderView(getActivity(), "1");
			mView = orderView.createView();
		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.logInfo("sky", "on activity created");
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.logInfo("sky", "onResume");
		// The refresh waits 300 ms when getScreenWidth is below 720 and 150 ms otherwise. The
		// handler does not look at message code 1.
		if (ApplicationLin.getScreenWidth() < 720) {
			refreshHandler.sendEmptyMessageDelayed(1, 300);
		} else {
			refreshHandler.sendEmptyMessageDelayed(1, 150);
		}
	}

}
