/*
 * Scroller that ignores the duration callers pass and uses its own, 5000 ms unless setDuration
 * changes it; HomeView installs one into the banner pager with 700 ms.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 控制图片滚动时间
 *
 */
public class SlowScroller extends Scroller {

	private int duration = 5000;

	public SlowScroller(Context context) {
		super( context );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Scroller#startScroll(int, int, int, int, int)
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Both startScroll overloads substitute the stored duration, so every scroll takes the
		// same time whatever the caller asked for.
		super.startScroll( startX, startY, dx, dy, this.duration );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Scroller#startScroll(int, int, int, int)
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll( startX, startY, dx, dy, this.duration );
	}
	
	/**
	 * 设置轨迹滚动时间
	 */
	public void setDuration( int duration ) {
		this.duration = duration ;
	}
	
	
}
