package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Action name plus a boxed index. JSON mapping is delegated to TypeCountBase's adapter.
 */
abstract class ButtonTarget implements Parcelable {
    public abstract String getAction();
    public abstract Integer getIndex();
    public static TypeAdapter<ButtonTarget> typeAdapter(Gson gson) {
        return new TypeCountBase.TypeCountBaseTypeAdapter(gson);
    }
}
