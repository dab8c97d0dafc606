/*
 * Parcelable button value whose parcel format is fixed by writeToParcel and CREATOR together: two
 * strings, then four optional values. Three of the optional values are strings and one is a
 * DecoratedString parcelable. Both sides must keep the same order and the same presence flags, or
 * the fields shift when read back.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class ButtonValue extends AutoValue_Button {
  public static final Parcelable.Creator<ButtonValue> CREATOR =
      new Parcelable.Creator<ButtonValue>() {
        @Override
        public final ButtonValue createFromParcel(Parcel in) {
          // Java evaluates arguments left to right, so each flag is read before its value. The
          // value is read only when the flag is 0, which matches the writer skipping absent
          // values.
          return new ButtonValue(in.readString(), in.readString(),
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? (DecoratedString) in.readParcelable(DecoratedString.class.getClassLoader()) : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public final ButtonValue[] newArray(int size) {
          return new ButtonValue[size];
        }
      };

  ButtonValue(String messageRuleId, String variationId, String buttonText, DecoratedString style,
           String imageUrl, String userParam) {
    super(messageRuleId, variationId, buttonText, style, imageUrl, userParam);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
    dest.writeString(tappedUserParam);
    // Each optional value is preceded by 1 when absent and 0 when present.
    if (tappedUrl == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(tappedUrl);
    }
    if (label == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      // The nested DecoratedString is written with its class name, so the reader must pass a class
      // loader that can find it.
      dest.writeParcelable(label, flags);
    }
    if (backgroundColor == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(backgroundColor);
    }
    if (image == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(image);
    }
  }

  @Override
  public final int describeContents() {
    // 0 declares that the parcel holds no file descriptors.
    return 0;
  }
}
