/*
 * Holds state shared by schedule views and forwards request-start, error and empty-data events to
 * an optional ScheduleStateListener. Each notify method does nothing while no listener is set.
 */
package com.obnonix.client.view;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ScheduleViewBase {
	public static interface ScheduleStateListener{
		void onRequestStart();
		void onRequestError();
		void onEmptyData();
	}

	/**
	 * TimeScheduleCallback sets this to true once it has shown the slots.
	 */
	boolean loaded = false;
	ScheduleStateListener stateListener;
	PullToRefreshListView listView;
	TechnicianInfoView infoView;
	public int pageIndex = 0;
	
	public ScheduleViewBase(){
	}
	
	public ScheduleViewBase(TechnicianInfoView infoView, PullToRefreshListView listView){
		this.listView = listView;
		this.infoView = infoView;
	}
	
	public void notifyError(){
		if(stateListener != null){
			stateListener.onRequestError();
		}
	}
	
	public void notifyStart() {
		if (stateListener != null) {
			stateListener.onRequestStart();
		}
	}
	
	public void notifyEmpty(){
		if(stateListener != null){
			stateListener.onEmptyData();
		}
	}
}
