/*
 * One-shot pre-draw hook that runs after the ImageView has been measured. It sizes the view to the
 * drawable's aspect ratio at the measured width, caps the height at the screen height, and then
 * shows the drawable center-cropped.
 */
package net.nortavan.logpop;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.nortavan.logbase.Logger;

public final class DataBinderPreDrawListener
        implements ViewTreeObserver.OnPreDrawListener {
    final ImageView view;
    final Drawable drawable;

    public DataBinderPreDrawListener(ImageView view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final boolean onPreDraw() {
        try {
            // The listener removes itself first, so it runs only once. If the observer is no
            // longer alive it throws IllegalStateException, which is logged and otherwise ignored.
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        } catch (IllegalStateException e) {
            Logger.silentLogger.logError(TAG);
        }
        final int measuredWidth = view.getMeasuredWidth();
        // The height scales with the width: a 1080 px wide view and a 600x400 drawable give
        // 1080/600*400 = 720 px.
        final int newHeight = (int) ((double) measuredWidth
                / (double) drawable.getIntrinsicWidth()
                * (double) drawable.getIntrinsicHeight());
        final int heightPixels = view.getContext().getResources().getDisplayMetrics().heightPixels;
        final int height;
        if (newHeight < heightPixels) {
            height = newHeight;
        } else {
            height = heightPixels;
        }
        // CENTER_CROP fills the box even when the screen-height cap has cut the height.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new LinearLayout.LayoutParams(measuredWidth, height));
        view.setImageDrawable(drawable);
        // Returning true lets the current draw pass go ahead.
        return true;
    }

    private static final String TAG = "DataBinder";
}
