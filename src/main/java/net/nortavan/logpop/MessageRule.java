/*
 * Parcelable rule that sets which event triggers a pop-up, when it may fire (RuleSchedule), its
 * priority and frequency, and its weighted variations. Gson maps it through MessageRuleBase.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class MessageRule implements Parcelable {
    public abstract String getRuleId();
    public abstract boolean isFixedVariation();
    public abstract String getEventName();
    public abstract RuleSchedule getSchedule();
    public abstract int getPriority();
    public abstract Frequency getFrequency();
    public abstract List<MessageVariation> getVariations();

    public static TypeAdapter<MessageRule> typeAdapter(Gson gson) {
        return new MessageRuleBase.MessageRuleBaseTypeAdapter(gson);
    }

}
