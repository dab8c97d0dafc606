/*
 * Parcelable tap action holding a user param, an optional URL and image, and optional label and
 * subtext decorated strings. The first string is written bare, and each later value is prefixed
 * with 0 when present or 1 when null. CREATOR reads them back in the same order.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class PopUpTemplate extends TapActionBase {
    PopUpTemplate(String tappedUserParam,
                  String tappedUrl,
                  String image,
                  DecoratedString label,
                  DecoratedString subText) {
        super(tappedUserParam, tappedUrl, image, label, subText);
    }

    public static final Parcelable.Creator<PopUpTemplate> CREATOR = new Parcelable.Creator<PopUpTemplate>() {
        @Override
        public PopUpTemplate createFromParcel(Parcel source) {
            // Left-to-right argument evaluation reads each flag just before its value; any nonzero
            // flag gives null without consuming a value.
            return new PopUpTemplate(source.readString(),
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0
                            ? source.<DecoratedString>readParcelable(DecoratedString.class.getClassLoader())
                            : null,
                    source.readInt() == 0
                            ? source.<DecoratedString>readParcelable(DecoratedString.class.getClassLoader())
                            : null
            );
        }

        @Override
        public PopUpTemplate[] newArray(int size) {
            return new PopUpTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tappedUserParam);
        if (tappedUrl == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(tappedUrl);
        }
        if (image == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(image);
        }
        if (label == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(label, flags);
        }
        // subText is the last value, so the early return after its null flag writes nothing more.
        // For example, a null URL and subText with an image and label write param, 1, 0, image, 0,
        // label, 1.
        if (subText == null) {
            dest.writeInt(1);
            return;
        }
        dest.writeInt(0);
        dest.writeParcelable(subText, flags);
    }
}
