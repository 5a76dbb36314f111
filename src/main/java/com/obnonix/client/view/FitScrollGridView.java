/*
 * GridView that measures itself to its full content height, so every row shows when the grid sits
 * inside a scrolling parent.
 */
package com.obnonix.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 控制GridView的滚动,使其适应ScrollView
 */
public class FitScrollGridView extends GridView {

    public FitScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.GridView#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large bound lets the grid take as much height as its rows need
        // instead of being limited by its parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST) + 5;
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
