/*
 * Page source for SimpleIndicatorView: tab count and per-position titles.
 */
package com.obnonix.client.ui.widget;

/**
 * 导航Adapter
 */
public abstract class TabAdapter {
    public abstract int getCount();
    public abstract CharSequence getPageTitle(int position);
}
