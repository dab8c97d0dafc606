package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of a string and an ColorWithAlpha; both are written and read with no presence flag.
 */
final class ActionParams extends ColorTextBase {
    ActionParams(String color, ColorWithAlpha action) {
        super(color, action);
    }

    public static final Parcelable.Creator<ActionParams> CREATOR = new Parcelable.Creator<ActionParams>() {
        @Override
        public ActionParams createFromParcel(Parcel source) {
            // Reads the string before the ColorWithAlpha, the same order writeToParcel writes them, so
            // both sides must change together.
            return new ActionParams(source.readString(),
                    source.<ColorWithAlpha>readParcelable(ColorWithAlpha.class.getClassLoader()));
        }

        @Override
        public ActionParams[] newArray(int size) {
            return new ActionParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(string);
        dest.writeParcelable(colorWithAlpha, flags);
    }
}
