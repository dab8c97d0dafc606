/*
 * Clips a LinearLayout's children to a rounded rectangle. onSizeChanged rebuilds a path over the
 * view's bounds with the configured corner radius, and dispatchDraw clips the canvas to that path
 * while the children draw.
 */
package net.nortavan.logpop;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.nortavan.logpush.R;

public class RoundedLinearLayout extends LinearLayout {

    private float cornerRadius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundedLinearLayout(Context context) {
        // This constructor reads no attributes, so cornerRadius stays 0 and the corners stay
        // square.
        super(context);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedLinearLayout, 0, 0);
        try {
            // The fallback 5 is in pixels, since getDimension returns pixels.
            cornerRadius = ta.getDimension(R.styleable.RoundedLinearLayout_radius, 5);
        } finally {
            ta.recycle();
        }

        // API 15-17 use a software layer for this layout (hardware clipPath needs API 18)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring keeps the clip to the children's drawing, so later drawing on this
        // canvas is unaffected.
        int save = canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Rebuild the rounded clip path for the new size
        path.reset();
        rect.set(0, 0, w, h);
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        path.close();
    }

}
