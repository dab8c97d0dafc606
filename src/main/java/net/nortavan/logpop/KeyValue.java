package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of two strings, key then value, with no presence flags.
 */
final class KeyValue extends DateTimeSlotBase {
    KeyValue(String key, String value) {
        super(key, value);
    }

    public static final Parcelable.Creator<KeyValue> CREATOR = new Parcelable.Creator<KeyValue>() {
        @Override
        public KeyValue createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the key is read before the value,
            // matching writeToParcel.
            return new KeyValue(source.readString(), source.readString());
        }

        @Override
        public KeyValue[] newArray(int size) {
            return new KeyValue[size];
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
