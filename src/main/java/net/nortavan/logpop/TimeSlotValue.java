package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable time slot: two strings, start then end, with no presence flags.
 */
final class TimeSlotValue extends DateTimeSlotBase {
    TimeSlotValue(String start, String end) {
        super(start, end);
    }

    public static final Parcelable.Creator<TimeSlotValue> CREATOR = new Parcelable.Creator<TimeSlotValue>() {
        @Override
        public TimeSlotValue createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so start is read before end,
            // matching writeToParcel.
            return new TimeSlotValue(source.readString(), source.readString());
        }

        @Override
        public TimeSlotValue[] newArray(int size) {
            return new TimeSlotValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start);
        dest.writeString(end);
    }
}
