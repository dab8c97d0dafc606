/*
 * Makes the color-and-alpha value Parcelable. writeToParcel writes color, then alpha, and CREATOR
 * reads a String, then an int to rebuild it, so the two orders must stay in step.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

final class ColorWithAlphaValue extends AutoValue_ColorWithAlpha {
  ColorWithAlphaValue(String color, int alpha) {
    super(color, alpha);
  }

  @Override
  public final int describeContents() {
    // 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel out, int ignored) {
    out.writeString(color);
    out.writeInt(alpha);
  }

  public static final Parcelable.Creator<ColorWithAlphaValue> CREATOR
      = new Parcelable.Creator<ColorWithAlphaValue>() {
    public ColorWithAlphaValue createFromParcel(Parcel in) {
      return new ColorWithAlphaValue(in.readString(),in.readInt());
    }

    public ColorWithAlphaValue[] newArray(int size) {
      return new ColorWithAlphaValue[size];
    }
  };
}
