/*
 * Abstract parcelable button description read from JSON by the Gson adapter that typeAdapter
 * returns. The click handler reads its tapped param and tapped URL.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Pop-up button data, including the action taken when it is tapped.
 */
public abstract class PopUpButtonData implements Parcelable {
    /**
     * Each call builds a new adapter from the given Gson.
     */
    public static TypeAdapter<PopUpButtonData> typeAdapter(Gson gson) {
        return new AutoValue_Button.ButtonTypeAdapter(gson);
    }

    public abstract String type();

    public abstract String tappedUserParam();

    public abstract String tappedUrl();

    public abstract DecoratedString label();

    public abstract String image();

    public abstract String backgroundColor();
}
