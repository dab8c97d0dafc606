package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * One tappable list entry. Its tappedUserParam becomes the tap's userParam, and its link opens on tap.
 * Gson mapping comes from TapActionBase.
 */
public abstract class PopUpItem implements Parcelable {
    public abstract String getTappedUserParam();
    public abstract String getLink();
    public abstract String getImage();
    public abstract DecoratedString getLabel();
    public abstract DecoratedString getSubText();

    public static TypeAdapter<PopUpItem> typeAdapter(Gson gson) {
        return new TapActionBase.TapActionBaseTypeAdapter(gson);
    }
}
