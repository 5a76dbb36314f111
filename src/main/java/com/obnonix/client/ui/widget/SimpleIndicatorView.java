/*
 * Horizontal scrolling tab strip fed by a TabAdapter: setAdapter calls populateTabs, which creates
 * one child per page in an inner LinearLayout, an ImageButton when the adapter also implements
 * TabIconProvider and a styled text view otherwise. Each tab's TabClickListener reports its
 * position to the OnTabReselectedListener. onDraw paints an indicator bar at the selected tab,
 * interpolated toward the next tab by positionOffset, then a full-width track bar and optional
 * dividers.
 */
package com.obnonix.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonix.client.R;

import java.util.Locale;

/**
 * 自定义标签栏导航
 */
public class SimpleIndicatorView extends HorizontalScrollView {
    /**
     * onDraw reads both: the tab the indicator starts from, and the weight used to blend its edges
     * with the next tab's.
     */
    private int selectedPosition = 0;
    private float positionOffset = 0;
    private int tabCount;
    private int indicatorColor = 0xFF4C9ADA;
    private int trackColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int selectedTextColor = 0xFF4C9ADA;
    private int unselectedTextColor = 0xFF4C9ADA;
    /**
     * When true every tab takes an equal share of the width through weightTabParams; otherwise
     * tabs wrap their content.
     */
    private boolean expandTabs = true;
    private boolean showDividers = false;
    /**
     * These start as dp counts; the constructor converts tabSpacing, dividerPadding, tabPadding
     * and dividerWidth to pixels, while indicatorHeight and tabTextPadding are used as pixels and
     * replaced by an attribute dimension when one is set.
     */
    private int tabSpacing = 52;
    private int tabTextPadding = 10;
    private int indicatorHeight = 10;    //下划线高度
    private int dividerPadding = 12;    //分割线的上下padding
    private int tabPadding = 24;        //TAB间的space
    private int dividerWidth = 1;
    private int unusedFlag = 0;
    private Paint indicatorPaint;
    private Paint dividerPaint;
    public ViewPager.OnPageChangeListener pageChangeListener;
    OnTabReselectedListener tabReselectedListener;
    private TabAdapter adapter;
    private LinearLayout tabContainer;
    private LinearLayout.LayoutParams tabParams;
    private LinearLayout.LayoutParams weightTabParams;
    private Locale locale;

    /**
     * 导航选项点击时接口
     */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public interface TabIconProvider {
        int getIconResId(int position);
    }

    public SimpleIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the scroll view's width so weighted tabs can
        // expand; setWillNotDraw(false) lets this container's onDraw run, which is where the
        // indicator is painted.
        setFillViewport(true);
        setWillNotDraw(false);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        unselectedTextColor = getResources().getColor(R.color.hw_vp_tab_indicator_unselected_color);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // -1 is MATCH_PARENT on both axes; the height is then overridden to 50dp in pixels.
        LayoutParams params = new LayoutParams(-1, -1);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                50, dm);
        tabContainer.setLayoutParams(params);
        addView(tabContainer);

        tabSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabSpacing, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerPadding, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabPadding, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dividerWidth, dm);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator, R.attr.hwTabPageIndicatorStyle, 0);
        indicatorHeight = a.getDimensionPixelSize(3, indicatorHeight);
        tabTextPadding = a.getDimensionPixelSize(3, tabTextPadding);
        a.recycle();

        TypedArray aUnderline = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, R.attr.hwUnderlinePageIndicatorStyle, 0);
        indicatorColor = aUnderline.getColor(3, indicatorColor);
        aUnderline.recycle();

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerWidth);

        tabParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        weightTabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        if (locale == null) {
            locale = getResources().getConfiguration().locale;
        }
    }

    /**
     * The field is assigned before the check, so a null argument leaves it null and throws; a
     * non-null one rebuilds every tab at once.
     */
    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        if (this.adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        populateTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        tabReselectedListener = listener;
    }

    /**
     * Rebuilds from scratch: old children are removed, tabCount is refreshed from the adapter, and
     * selection goes back to tab 0. Text tabs call toString on each page title, so a null title
     * throws here.
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            if (adapter instanceof TabIconProvider) {
                addIconTab(i, ((TabIconProvider) adapter).getIconResId(i));
            } else {
                addTextTab(i, adapter.getPageTitle(i).toString());
            }
        }
        resetTabBackgrounds();
    }

    private void addTextTab(final int position, String title) {
        TabTextView tabTextView = new TabTextView(getContext());
        tabTextView.setText(title);
        tabTextView.setGravity(Gravity.CENTER);
        tabTextView.setSingleLine();
        addTab(position, tabTextView);
    }

    private void addIconTab(final int position, int resId) {
        ImageButton tabButton = new ImageButton(getContext());
        tabButton.setImageResource(resId);
        addTab(position, tabButton);
    }

    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new TabClickListener(this, position));
        tabView.setPadding(tabPadding, 0, tabPadding, 0);
        // Positions run from 0 upward after removeAllViews, so inserting at the position index
        // matches append order. All tabs share the same LayoutParams object.
        tabContainer.addView(tabView, position, expandTabs ? weightTabParams : tabParams);
    }

    private class TabTextView extends TextView {
        public TabTextView(Context context) {
            super(context, null, R.attr.hwTabPageIndicatorStyle);
        }
    }

    /**
     * The loop's local tabCount shadows the field and counts actual children; every child gets
     * setSelected so state drawables can react.
     */
    private void updateTabSelection(int position) {
        for (int i = 0, tabCount = tabContainer.getChildCount(); i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == position);
            child.setSelected(isSelected);
            // Icon tabs are ImageButtons and have no text color.
            if (!(child instanceof TabTextView)) {
                continue;
            }
            if (isSelected) {
                ((TabTextView) child).setTextColor(selectedTextColor);
            } else {
                ((TabTextView) child).setTextColor(unselectedTextColor);
            }
        }
    }

    /**
     * Clears each tab's background and selects the first tab, even when the container is empty.
     */
    private void resetTabBackgrounds() {
        for (int i = 0; i < tabCount; i++) {
            tabContainer.getChildAt(i).setBackgroundColor(0);
        }
        updateTabSelection(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();
        indicatorPaint.setColor(indicatorColor);
        View currentTab = tabContainer.getChildAt(selectedPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Example: tab 2 spans 100 to 200 and tab 3 spans 200 to 320; offset 0.25 gives left
        // 0.25*200+0.75*100=125 and right 0.25*320+0.75*200=230. The last tab has no next tab, so
        // it is never blended.
        if (positionOffset > 0f && selectedPosition < tabCount - 1) {
            View nextTab = tabContainer.getChildAt(selectedPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft = (positionOffset * nextTabLeft +
                    (1f - positionOffset) * lineLeft);
            lineRight = (positionOffset * nextTabRight +
                    (1f - positionOffset) * lineRight);
        }
        // Both bars run from y 0 to indicatorHeight, and the track is drawn after the indicator,
        // so it paints over it.
        canvas.drawRect(lineLeft, 0, lineRight, this.indicatorHeight, indicatorPaint);

        indicatorPaint.setColor(trackColor);
        canvas.drawRect(0, 0, tabContainer.getWidth(), this.indicatorHeight, indicatorPaint);
        if (showDividers) {
            dividerPaint.setColor(dividerColor);
            // One divider at the right edge of every tab but the last, inset dividerPadding from
            // top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(),
                        height - dividerPadding, dividerPaint);
            }
        }
    }
}
