/*
 * A ViewPager that advances one page at a time on a timer. Each ScrollHandler message (what 100)
 * calls scrollToNextPage and then queues the next message SCROLL_INTERVAL later; postScrollMessage
 * removes any pending message first, so at most one is queued. Touching the pager pauses the cycle
 * until the finger lifts. Window visibility pauses and resumes it without changing
 * autoScrollRunning, and detaching drops the queued message and stops the animation.
 */
package com.obnonix.client.ui.support;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.ref.WeakReference;

public class AutoScrollViewPager extends ViewPager{

    // 默认轮播时间
    private int SCROLL_INTERVAL = 5000;
    // 判断是否正在自动滚动
    private boolean autoScrollRunning;
    /**
     * Set only by an ACTION_DOWN that paused a running auto-scroll, so ACTION_UP resumes scrolling
     * only in that case.
     */
    private boolean touching = false;
    private Scroller scroller;
    private ScrollHandler scrollHandler;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollHandler = new ScrollHandler(this);
        scroller = new Scroller(getContext());
    }

    /**
     * 恢复自动滚动
     */
    public void resumeAutoScroll() {
        startAutoScroll(SCROLL_INTERVAL);
    }

    public void startAutoScroll(int delayTimeInMills) {
        autoScrollRunning = true;
        postScrollMessage(delayTimeInMills);
    }

    public void stopAutoScroll() {
        autoScrollRunning = false;
        scrollHandler.removeMessages(100);
    }

    private void scheduleNextScroll() {
        postScrollMessage(SCROLL_INTERVAL);
    }

    private void postScrollMessage(long delayTimeInMills) {
        scrollHandler.removeMessages(100);
        scrollHandler.sendEmptyMessageDelayed(100, delayTimeInMills);
    }

    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * On each frame, while the Scroller is still running, this moves the view to the Scroller's
     * current offset and invalidates to request another frame.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) { // 还没完成
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                invalidate();
            }
        }
        super.computeScroll();
    }

    private void scrollToNextPage() {
        final PagerAdapter adapter = getAdapter();
        if (adapter != null) {
            final int itemCount = adapter.getCount();
            // With one page or none, nothing moves. Otherwise an 800 ms Scroller animation runs
            // from the current scrollX, either one view width forward or back to 0. For example,
            // with 3 pages and page 2 showing, curItem becomes 3, which wraps to page 0.
            if (itemCount > 1) {
                // From the last page the scroll goes back to page 0.
                scroller.startScroll(getScrollX(), 0, getCurrentItem() + 1 >= itemCount ? -getScrollX() : getWidth(), 0, 800);
                postInvalidateDelayed(800);
                int curItem = getCurrentItem() + 1;
                setCurrentItem(curItem >= itemCount ? 0 : curItem, false); // 由于已经写了动画
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && autoScrollRunning) {
            touching = true;
            stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && touching) {
            touching = false;
            resumeAutoScroll();
        }

        // Stops ancestors from intercepting this gesture, and returning true claims every event
        // whatever the superclass did with it.
        getParent().requestDisallowInterceptTouchEvent(true);
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        if (autoScrollRunning) {
            if (visibility == VISIBLE) {
                postScrollMessage(SCROLL_INTERVAL);
            } else {
                scrollHandler.removeMessages(100);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        scrollHandler.removeMessages(100);
        scroller.abortAnimation();
    }

    /**
     * Holds the pager weakly so a queued message does not keep a detached pager from being garbage
     * collected; once the reference is cleared, the message does nothing.
     */
    private static class ScrollHandler extends Handler {
        private WeakReference<AutoScrollViewPager> pagerRef;

        public ScrollHandler(AutoScrollViewPager pager) {
            pagerRef = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            final AutoScrollViewPager pager = pagerRef.get();
            if (pager != null) {
                switch (msg.what) {
                    case 100:
                        pager.scrollToNextPage();
                        pager.scheduleNextScroll();
                        break;
                }
            }
        }
    }
}
