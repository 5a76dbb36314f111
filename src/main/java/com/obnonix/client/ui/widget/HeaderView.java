/*
 * Builds a title bar from XML attributes: the constructor reads a title and two optional resource
 * ids, inflates header_view into itself and binds the left and right buttons from those ids.
 * Clicks on either button go through this view's onClick to a single OnHeaderClickListener as
 * position 0 or 1. The public setters act on the inflated title and right button, so they rely on
 * initView having run in the constructor.
 */
package com.obnonix.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonix.client.R;
import com.obnonix.client.util.AppUtils;

public class HeaderView extends RelativeLayout implements View.OnClickListener {

    private Button leftButton, rightButton;
    private TextView titleView;
    private OnHeaderClickListener listener;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    @SuppressLint("NewApi")
    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Attributes are read by index: 0 is the title, and 1 and 2 are the left and right
        // resource ids, with -1 meaning not set. The array is recycled right after these reads.
        TypedArray arrays = context.obtainStyledAttributes(attrs, R.styleable.HeaderView, 0, 0);
        String title = arrays.getString(0);
        int leftImage = arrays.getResourceId(1, -1);
        int rightImage = arrays.getResourceId(2, -1);
        arrays.recycle();
        // Inflating with attachToRoot true adds the layout's children directly to this
        // RelativeLayout, which is why findViewById below can find header_title, header_left and
        // header_right.
        LayoutInflater.from(context).inflate(R.layout.header_view, this, true);
        titleView = (TextView) findViewById(R.id.header_title);
        titleView.setText(title);
        leftButton = (Button) findViewById(R.id.header_left);
        bindButton(leftButton, leftImage);
        rightButton = (Button) findViewById(R.id.header_right);
        bindButton(rightButton, rightImage);
        setBackgroundColor(getResources().getColor(R.color.blue));
    }

    /**
     * 绑定按钮
     * @param button 按钮
     * @param imageOrText 图片或者文本
     */
    private void bindButton(Button button, int imageOrText) {
        // An id of -1 hides the button and gives it no click listener, so it never reports clicks.
        if (imageOrText == -1) {
            button.setVisibility(View.GONE);
        } else {
            // The id is tried as a drawable first. If that lookup throws, for example for a string
            // resource, the same id is shown as text; the right button gets right-aligned
            // wrap-content params, the left one keeps its left-aligned params.
            try {
                button.setBackgroundResource(imageOrText);
            } catch (Exception e) {
                if (button != leftButton) {
                    button.setLayoutParams(getTextParams());
                }
                button.setText(imageOrText);
            }
            button.setOnClickListener(this);
        }
    }

    /**
     * Used when the right button shows text: wrap-content width, full height, pinned to the
     * parent's right edge, vertically centered, with an 8dp right margin converted to pixels.
     */
    private LayoutParams getTextParams() {
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        textParams.rightMargin = AppUtils.dpToPx(getContext(), 8f);
        return textParams;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are dropped. The clicked view's id decides the position:
        // header_left gives 0, header_right gives 1, and the right case then reaches default,
        // which only breaks.
        if (listener != null) {
            switch (view.getId()) {
            case R.id.header_left:
                listener.onHeaderButtonClick(view, 0);
                break;
            case R.id.header_right:
                listener.onHeaderButtonClick(view, 1);
            default:
                break;
            }
        }
    }

    /**
     * 设置右侧按钮可见性
     * @param visibility 可见性
     */
    public void setHeaderRightVisibility(int visibility) {
        // Can also show a button hidden by a -1 attribute, but that button still has no click
        // listener because bindButton skipped it.
        rightButton.setVisibility(visibility);
    }

    /**
     * 设置右侧按钮文本
     * @param resId 文本资源id
     */
    public void setHeaderRightText(int resId) {
        rightButton.setText(resId);
    }

    /**
     * 设置右侧按钮文本
     * @param charSequence 文本
     */
    public void setHeaderRightText(CharSequence charSequence) {
        rightButton.setText(charSequence);
    }

    /**
     * 设置右侧按钮初始化能否使用
     * @param enabled 是否可用
     */
    public void setHeaderRightEnable(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * 设置标题文本
     * @param resId 标题文本资源id
     */
    public void setHeaderTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题文本
     * @param charSequence 标题文本
     */
    public void setHeaderTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }

    /**
     * 获取右侧按钮可见性
     * @return 右侧按钮可见性
     */
    public int getHeaderRightVisibility() {
        return rightButton.getVisibility();
    }

    /**
     * 设置按钮回调
     * @param listener 回调
     */
    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        // Replaces any earlier listener; passing null silences both buttons.
        this.listener = listener;
    }

    /**
     * 按钮回调
     */
    public interface OnHeaderClickListener {
        /**
         * 左右按钮事件
         * @param buttonView  点击事件的按钮
         * @param buttonPosition 0 为左边按钮, 1为右边按钮
         */
        public void onHeaderButtonClick(View buttonView, int buttonPosition);
    }

}
