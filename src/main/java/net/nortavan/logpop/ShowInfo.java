package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class ShowInfo extends DisplayConfig {
  public static final Parcelable.Creator<ShowInfo> CREATOR =
      new Parcelable.Creator<ShowInfo>() {
        @Override
        public final ShowInfo createFromParcel(Parcel in) {
          return new ShowInfo(in.readString(), in.readString(),
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? (ButtonLabel) in.readParcelable(ButtonLabel.class.getClassLoader()) : null,
              in.readInt() == 0 ? in.readString() : null,
              in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public final ShowInfo[] newArray(int size) {
          return new ShowInfo[size];
        }
      };

  ShowInfo(String messageRuleId, String variationId, String buttonText, ButtonLabel style,
           String imageUrl, String userParam) {
    super(messageRuleId, variationId, buttonText, style, imageUrl, userParam);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeString(messageRuleId);
    dest.writeString(variationId);
    // Each optional value is preceded by 1 when absent and 0 when present.
    if (buttonText == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(buttonText);
    }
    if (style == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeParcelable(style, flags);
    }
    if (imageUrl == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(imageUrl);
    }
    if (userParam == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(userParam);
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }
}
