/*
 * Parcelable type string with an optional count. The count is preceded by a 0 flag when present
 * and by a lone 1 flag when null.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class FrequencyValue extends TypeCountBase {
    FrequencyValue(String type, Integer count) {
        super(type, count);
    }

    public static final Parcelable.Creator<FrequencyValue> CREATOR = new Parcelable.Creator<FrequencyValue>() {
        @Override
        public FrequencyValue createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the flag int is read before the count it
            // guards. Any flag other than 0 yields a null count and reads nothing more.
            return new FrequencyValue(source.readString(),
                    source.readInt() == 0 ? Integer.valueOf(source.readInt()) : null);
        }

        @Override
        public FrequencyValue[] newArray(int size) {
            return new FrequencyValue[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        if (n == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(n);
        }
    }
}
