/*
 * Clips an ImageView's drawable to a shape: onDraw paints the drawable into an offscreen layer,
 * then draws the subclass's mask bitmap over it with a DST_IN paint, which keeps drawable pixels
 * only where the mask has alpha. Subclasses supply the shape through createMask, called on the
 * first draw and again only if the cached bitmap has been recycled.
 */
package com.obnonix.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 使用Bitmap做图像处理特效
 */
public abstract class MaskedImage extends ImageView {

    /* filter xfer mode */
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Cached mask built at the view's size on first draw; it is not rebuilt when the view's size
     * changes.
     */
    private Bitmap maskBitmap;
    private Paint maskPaint;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Taken before saveLayer so both the normal path and the catch block pop the layer
            // back to this count.
            int saveCount = canvas.getSaveCount();
            try {
                // 这里需要2个图，一个遮罩图片，还有一个是需要裁剪的图片，
                // drawable就是需要裁剪的图片
                if (maskPaint == null) {
                    maskPaint = new Paint();
                    maskPaint.setFilterBitmap(false);
                    maskPaint.setXfermode(maskXfermode);
                }
                // The layer isolates the composite; without it DST_IN would also cut away whatever
                // was already drawn beneath this view.
                canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG
                        | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                drawable.setBounds(0, 0, getWidth(), getHeight());
                // 需要裁剪的图片先画出来
                drawable.draw(canvas);
                if (maskBitmap == null || maskBitmap.isRecycled()) {
                    // 这里取出遮罩图,一般是圆形或者其他遮罩图片
                    maskBitmap = createMask();
                }
                // 画遮罩图
                canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
                canvas.restoreToCount(saveCount);
            } catch (Exception e) {
                System.out.println("localStringBuilder==" + "Attempting to draw with recycled bitmap. View ID = ");
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * 创建Bitmap遮罩
     * @return Bitmap
     */
    public abstract Bitmap createMask();

}
