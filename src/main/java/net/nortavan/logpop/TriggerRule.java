/*
 * Parcelable schedule made of a date range, a day-mask int and an optional list of time slots,
 * written in that order.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class TriggerRule extends TimeScheduleBase {
    TriggerRule(DateRange dateRange, int daysMask, List<TimeSlot> timeRanges) {
        super(dateRange, daysMask, timeRanges);
    }

    public static final Parcelable.Creator<TriggerRule> CREATOR = new Parcelable.Creator<TriggerRule>() {
        @Override
        public TriggerRule createFromParcel(Parcel source) {
            // The date range has no flag and the day mask is a plain int. Only the time slot list
            // carries a presence flag, which is read just before the list.
            return new TriggerRule(source.<DateRange>readParcelable(DateRange.class.getClassLoader()),
                    source.readInt(),
                    source.readInt() == 0 ? source.readArrayList(TimeSlot.class.getClassLoader()) : null);
        }

        @Override
        public TriggerRule[] newArray(int size) {
            return new TriggerRule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(period, flags);
        dest.writeInt(dayOfWeeks);
        if (timeSlots == null) {
            dest.writeInt(1);
            // The list is the last value, so returning after its null flag ends this object's data
            // in the parcel.
            return;
        }
        dest.writeInt(0);
        dest.writeList(timeSlots);
    }
}
