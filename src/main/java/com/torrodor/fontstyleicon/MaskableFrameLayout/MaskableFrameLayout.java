/*
 * Clips the children's drawing to a Drawable's alpha by using offscreen layers. The children are
 * drawn first, then the mask is composited over them with DST_IN, which keeps the children's
 * pixels scaled by the mask's alpha. With no mask the layout draws like a plain FrameLayout, and
 * setMask invalidates so a new mask shows on the next frame.
 */
package com.torrodor.fontstyleicon.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children show only where the mask set by setMask is opaque.
 */
public class MaskableFrameLayout extends FrameLayout {
    Drawable mask;
    Paint maskPaint = new Paint();

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The outer layer keeps the children apart from whatever is already on the canvas, so
        // DST_IN cuts only their pixels. restoreToCount(layer) later pops both layers in order: it
        // merges the mask layer first, then this one.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        // The mask goes into a layer of its own that is merged with DST_IN: what the children
        // drew keeps only the mask's alpha.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        // The bounds are reset on every draw, so the mask always stretches to the view's current
        // size.
        mask.setBounds(0, 0, getWidth(), getHeight());
        mask.draw(canvas);
        canvas.restoreToCount(layer);
    }
}
