/*
 * Gives MaskedImage an oval mask: createMask draws one filled, anti-aliased oval spanning the
 * view's full width and height into a new ARGB_8888 bitmap, so a square view shows a circle and a
 * wider view an ellipse.
 */
package com.obnonix.client.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Bitmap createMask() {
        // Sized from getWidth and getHeight, so it only works once the view has been laid out;
        // MaskedImage calls it from onDraw.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xff000000);
        float width = getWidth();
        float height = getHeight();
        RectF roundRect = new RectF(0, 0, width, height);
        canvas.drawOval(roundRect, paint);

        return mask;
    }

}
