/*
 * Parcelable range of two optional Long values, start and end. Each is written as a 0 flag
 * followed by the long, or as a lone 1 flag when null.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class TimeRange extends DateRangeBase {
    TimeRange(Long start, Long end) {
        super(start, end);
    }

    public static final Parcelable.Creator<TimeRange> CREATOR = new Parcelable.Creator<TimeRange>() {
        @Override
        public TimeRange createFromParcel(Parcel source) {
            // Reads start and then end in the writer's order; for example, start 5 with no end is
            // read back from 0, 5, 1.
            return new TimeRange(source.readInt() == 0 ? Long.valueOf(source.readLong()) : null,
                    source.readInt() == 0 ? Long.valueOf(source.readLong()) : null);
        }

        @Override
        public TimeRange[] newArray(int size) {
            return new TimeRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (start == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(start);
        }
        if (end == null) {
            dest.writeInt(1);
            // end is the last value, so returning here leaves only its flag written.
            return;
        }
        dest.writeInt(0);
        dest.writeLong(end);
    }
}
