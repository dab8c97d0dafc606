/*
 * Maps a URL string to a Drawable, or to null; DataBinder.bindImage relies on this lookup.
 */
package net.nortavan.logpop;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable(String urlString);
}
