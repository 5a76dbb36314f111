/*
 * Draws a semi-transparent overlay with a clear square window in its center and a white stroked
 * border around the window. onMeasure places the window by centering a 200dp square within the
 * sizes from the measure specs, and onDraw fills the four bands around it with the mask color and
 * strokes the border. The getters expose the window edges in this view's pixel coordinates, so
 * callers can read them once measuring has run.
 */
package com.obnonix.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.obnonix.client.util.AppUtils;

/**
 * 半透明遮罩层，中间留出带白色边框的透明矩形区域
 */
public class TransparentCoverView extends View {

    private static final int MASK_COLOR = Color.parseColor("#64000000");
    private static final int BORDER_COLOR = Color.parseColor("#ffffff");

    // 画笔等对象
    Paint borderPaint;
    Paint maskPaint;
    private PaintFlagsDrawFilter drawFilter;

    //透明矩形各边坐标
    private int transparentLeft;
    private int transparentRight;
    private int transparentTop;
    private int transparentBottom;

    public TransparentCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TransparentCoverView(Context context) {
        super(context);
        initPaints();
    }

    public TransparentCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6.0f);
        borderPaint.setColor(BORDER_COLOR);
        maskPaint = new Paint();
        maskPaint.setColor(MASK_COLOR);
        // Clears no flags and sets anti-alias and bitmap filtering on every paint drawn while it
        // is installed on the canvas in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The size comes from the specs, so the window is placed on the first measure pass.
        if (w > 0 && h > 0) {
            // Example: specs of 1080x1920 at 3x density give cw 600, left (1080-600)/2=240, top
            // (1920-600)/2=660, right 840, bottom 1260. If a side is smaller than cw, left or top
            // goes negative.
            int cw = AppUtils.dpToPx(getContext(), 200f);
            transparentLeft = (w - cw) / 2;
            transparentTop = (h - cw) / 2;
            transparentRight = transparentLeft + cw;
            transparentBottom = transparentTop + cw;
        }
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);

        // top
        canvas.drawRect(0, 0, getWidth(), transparentTop, maskPaint);
        // bottom
        canvas.drawRect(0, transparentBottom, getWidth(), getHeight(), maskPaint);
        // left
        canvas.drawRect(0, transparentTop, transparentLeft, transparentBottom, maskPaint);
        // right
        canvas.drawRect(transparentRight, transparentTop, getWidth(), transparentBottom, maskPaint);
        // border
        canvas.drawRect(transparentLeft, transparentTop, transparentRight, transparentBottom, borderPaint);
        super.onDraw(canvas);
    }

    public int getTransparentLeft() {
        return transparentLeft;
    }

    public int getTransparentRight() {
        return transparentRight;
    }

    public int getTransparentTop() {
        return transparentTop;
    }

    public int getTransparentBottom() {
        return transparentBottom;
    }
}
