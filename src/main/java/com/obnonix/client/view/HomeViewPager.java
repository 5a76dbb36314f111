/*
 * ViewPager that decides, for each touch, whether its parent may intercept the gesture, and whose
 * scrolling can be switched off. A GestureDetector judges each scroll as horizontal or mostly
 * vertical. Horizontal scrolls make the parent give up interception so the pager keeps the swipe,
 * while vertical ones leave the gesture to the parent.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.obnonix.client.util.Logger;

public class HomeViewPager extends ViewPager {

	public boolean scanScrollEnabled = true;
	/** 图片滑动时的手势监听器  */
	private GestureDetector gestureDetector;
	/** 默认滚动手势可以触发反应 */
	public boolean gestureScrollEnabled = true;
	
	
	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(new ScrollGestureListener()); 
	}
	public HomeViewPager(Context context) {
		super(context);
		gestureDetector = new GestureDetector(new ScrollGestureListener()); 
	}
	
	
	/** 根据手势判断是否禁止父控件拦截触摸事件 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event, including down and up, updates the parent's disallow flag with the
		// detector's result.
		boolean horizontalScroll = gestureDetector.onTouchEvent(ev);
		getParent().requestDisallowInterceptTouchEvent(horizontalScroll);
		return super.dispatchTouchEvent(ev);
	}
	
	
	/**
	 * 控制该viewpager是否可以滚动 ，true:可滚动
	 * @param scanScroll 
	 */
	public void setScanScroll(boolean scanScroll){
		this.scanScrollEnabled = scanScroll;
		
	}
	
	@Override
	public void scrollTo(int x, int y) {
		// With scanScrollEnabled false, every scrollTo is ignored, which freezes the pager's
		// content.
		if(scanScrollEnabled)
			super.scrollTo(x, y);
	}
	
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			boolean result = true ;
			// Mostly vertical means |dy| is at least twice |dx|: dx 5 and dy 10 counts as
			// vertical, while dx 6 and dy 10 counts as horizontal. Setting gestureScrollEnabled to
			// false treats every scroll as vertical.
			if(Math.abs(distanceY) >= 2 * Math.abs(distanceX) || !gestureScrollEnabled ){
				result = false ; 
				Logger.logInfo("jun", "jun gesture false");
			}
			return result ; 
		}
		
	}
}
