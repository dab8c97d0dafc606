/*
 * Abstract parcelable pairing a color string with an alpha int, read from and written to JSON
 * through the Gson adapter that typeAdapter returns.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class ColorWithAlpha implements Parcelable {
    public static TypeAdapter<ColorWithAlpha> typeAdapter(Gson gson) {
        return new AutoValue_ColorWithAlpha.ColorWithAlphaTypeAdapter(gson);
    }

    public abstract String getColor();

    public abstract int getAlpha();
}
