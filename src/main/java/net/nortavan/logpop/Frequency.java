package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

/**
 * Frequency type plus an optional count n. JSON mapping is delegated to TypeCountBase's adapter.
 */
abstract class Frequency implements Parcelable {
    public abstract String getType();
    public abstract Integer getN();
    public static TypeAdapter<Frequency> typeAdapter(Gson gson) {
        return new TypeCountBase.TypeCountBaseTypeAdapter(gson);
    }
}
