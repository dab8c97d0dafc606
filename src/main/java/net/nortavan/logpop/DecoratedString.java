/*
 * Parcelable text paired with a ColorWithAlpha, such as the button labels that DataBinder applies;
 * Gson reads it through ColorTextBase.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class DecoratedString implements Parcelable {
    public abstract String getText();
    public abstract ColorWithAlpha getColor();
    public static TypeAdapter<DecoratedString> typeAdapter(Gson gson) {
        return new ColorTextBase.ColorTextBaseTypeAdapter(gson);
    }
}
