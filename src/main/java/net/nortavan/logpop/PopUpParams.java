/*
 * Parcelable display variation holding an id, a name, an optional display and a ratio.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable variation entry written as variationId, name, an optional display with a presence
 * flag, then ratio.
 */
final class PopUpParams extends PopUpVariationBase {
    PopUpParams(int variationId, String name, PopUpDisplay popUpDisplay, int ratio) {
        super(variationId, name, popUpDisplay, ratio);
    }

    public static final Parcelable.Creator<PopUpParams> CREATOR = new Parcelable.Creator<PopUpParams>() {
        @Override
        public PopUpParams createFromParcel(Parcel source) {
            // Left-to-right argument evaluation makes the reads follow the writer: int, string,
            // flag with an optional display, then int. Any flag other than 0 gives a null display.
            return new PopUpParams(source.readInt(),
                    source.readString(),
                    source.readInt() == 0
                            ? source.<PopUpDisplay>readParcelable(PopUpDisplay.class.getClassLoader())
                            : null,
                    source.readInt()
            );
        }

        @Override
        public PopUpParams[] newArray(int size) {
            return new PopUpParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // variationId and ratio are plain ints and name has no flag, so only the display can be
        // skipped. For example, a null display writes id, name, 1, ratio.
        dest.writeInt(variationId);
        dest.writeString(name);
        // A leading 0 marks a present value, 1 a null one.
        if (popUpDisplay == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(popUpDisplay, flags);
        }
        dest.writeInt(ratio);
    }
}
