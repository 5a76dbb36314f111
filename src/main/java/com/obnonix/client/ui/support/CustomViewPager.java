/*
 * A ViewPager whose touch handling can be switched off with setScrollable; while it is off, no
 * touch events reach the pager or its children.
 */
package com.obnonix.client.ui.support;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean scrollable = true;

	public CustomViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		// Returning false also tells the parent that the gesture was not handled.
		if (!scrollable) {
			return false;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public void setScrollable(final boolean scrollable) {
		this.scrollable = scrollable;
	}

	public boolean getScrollable() {
		return scrollable;
	}
}
