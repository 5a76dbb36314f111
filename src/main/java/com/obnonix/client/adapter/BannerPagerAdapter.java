/*
 * Feeds a ViewPager an endlessly repeating carousel built from a fixed list of page views. The
 * pager is told there are Integer.MAX_VALUE positions, and each position maps back onto the list
 * by remainder, so the same view objects are reused rather than created per position.
 */
package com.obnonix.client.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.obnonix.client.util.Logger;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    Context context;
    public List<View> pages;
    private boolean[] initialized;

    public BannerPagerAdapter(Context context, List<View> pages) {
        this.pages = pages;
        this.context = context;
        initialized = new boolean[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            initialized[i] = false;
        }
    }

    @Override
    public void destroyItem(ViewGroup pages, int position, Object object) {
    }


    // no-op page update callback
    public void finishUpdate(View view) {

    }

    @Override
    public int getCount() {
        // Reports a practically unbounded count so the pager can keep scrolling; pages must be
        // non-empty or the remainder in instantiateItem divides by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        Logger.logInfo("hao", "hao beginInstantiateItem" + position);
        // Wraps the pager position onto the list, e.g. with 3 pages position 7 gives index 1.
        int index = position % pages.size();
        // destroyItem leaves views attached and several positions share one view, so the view may
        // still sit in a parent; it has to be detached first or addView would throw.
        if(pages.get(index).getParent()!=null)
            ((ViewGroup)pages.get(index).getParent()).removeView(pages.get(index));
        container.addView(pages.get(index), 0);
        return pages.get(index);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
