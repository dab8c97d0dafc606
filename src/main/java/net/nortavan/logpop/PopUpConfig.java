/*
 * Parcelable message rule holding an id, a schedule, an event name, a frequency, a list of display
 * variations, a fixed-variation flag and a priority.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Pop-up setup has a configuration and a list of display variations.
 */
final class PopUpConfig extends MessageRuleBase {

    PopUpConfig(String ruleId,
                RuleSchedule schedule,
                String eventName,
                Frequency frequency,
                List<MessageVariation> variations,
                boolean fixedVariation,
                int priority) {
        super(ruleId, schedule, eventName, frequency, variations, fixedVariation, priority);
    }

    public static final Parcelable.Creator<PopUpConfig> CREATOR = new Parcelable.Creator<PopUpConfig>() {
        @Override
        public PopUpConfig createFromParcel(Parcel source) {
            // Reads values in the order writeToParcel writes them, relying on left-to-right
            // argument evaluation. No value carries a presence flag, so any change to one side
            // must be mirrored in the other.
            return new PopUpConfig(source.readString(),
                    source.<RuleSchedule>readParcelable(RuleSchedule.class.getClassLoader()),
                    source.readString(),
                    source.<Frequency>readParcelable(Frequency.class.getClassLoader()),
                    source.readArrayList(MessageVariation.class.getClassLoader()),
                    source.readInt() == 1,
                    source.readInt()
            );
        }

        @Override
        public PopUpConfig[] newArray(int size) {
            return new PopUpConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(notifyTiming, flags);
        dest.writeString(triggerId);
        dest.writeParcelable(frequency, flags);
        // writeList stores each element with its type, which is why the reader passes the
        // MessageVariation class loader to readArrayList.
        dest.writeList(displayVariations);
        // Written as 1 for true and 0 for false; the reader treats only 1 as true.
        dest.writeInt(fixedVariation ? 1 : 0);
        dest.writeInt(priority);
    }
}
