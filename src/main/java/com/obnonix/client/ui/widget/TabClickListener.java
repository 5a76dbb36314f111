/*
 * Click handler that SimpleIndicatorView attaches to each tab in addTab; every click forwards the
 * tab's fixed position to the indicator's OnTabReselectedListener, and nothing happens when none
 * is set.
 */
package com.obnonix.client.ui.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final SimpleIndicatorView indicator;
    private final int position;

    TabClickListener(SimpleIndicatorView indicator, int position) {
        this.indicator = indicator;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (indicator.tabReselectedListener != null) {
            indicator.tabReselectedListener.onTabReselected(position);
        }
    }
}
