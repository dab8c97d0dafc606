/*
 * One Parcelable variant of a rule: an id, a weight, a name and the PopUpDisplay it shows. Gson
 * maps it through PopUpVariationBase.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

public abstract class MessageVariation implements Parcelable {
    public abstract int getVariationId();
    public abstract int getWeight();
    public abstract String getName();
    public abstract PopUpDisplay getDisplay();

    public static TypeAdapter<MessageVariation> typeAdapter(Gson gson) {
        return new PopUpVariationBase.PopUpVariationBaseTypeAdapter(gson);
    }
}
