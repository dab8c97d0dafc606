/*
 * Parcelable pop-up display with seventeen values: two leading strings, fourteen optional values,
 * and a final boolean. The optional values are strings, an Integer, lists, and parcelables read as
 * DecoratedString. writeToParcel stores them in a fixed order and prefixes each optional one with
 * a presence flag. CREATOR reads them back in that same order and passes them to the constructor
 * by position. Reader and writer form one format, so adding, removing or reordering a value means
 * editing both in step.
 */
package net.nortavan.logpop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class PopUpMessage extends MessageViewBase {
    PopUpMessage(String backgroundColor,
                 String message,
                 DecoratedString heading,
                 String dismissText,
                 Integer maxWidth,
                 List<PopUpButtonData> buttons,
                 String imageUrl,
                 String imageLink,
                 DecoratedString subheading,
                 String primaryColor,
                 DecoratedString secondaryHeading,
                 String secondaryColor,
                 String closeText,
                 List<PopUpItem> items,
                 String titleColor,
                 String borderColor,
                 Boolean dismissable) {
        super(backgroundColor, message, heading, dismissText, maxWidth, buttons, imageUrl, imageLink, subheading, primaryColor, secondaryHeading, secondaryColor, closeText, items, titleColor, borderColor, dismissable);
    }

    public static final Parcelable.Creator<PopUpMessage> CREATOR = new Parcelable.Creator<PopUpMessage>() {
        @Override
        public PopUpMessage createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so each flag int is read just before the
            // value it guards. The n-th value read becomes the n-th constructor argument, so a
            // value's position here must match its position in writeToParcel, whatever the field
            // names on the writing side.
            return new PopUpMessage(source.readString(),
                    source.readString(),
                    source.readInt() == 0
                            ? source.<DecoratedString>readParcelable(DecoratedString.class.getClassLoader())
                            : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? Integer.valueOf(source.readInt()) : null,
                    source.readInt() == 0 ? source.readArrayList(PopUpButtonData.class.getClassLoader()) : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0
                            ? source.<DecoratedString>readParcelable(DecoratedString.class.getClassLoader())
                            : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0
                            ? source.<DecoratedString>readParcelable(DecoratedString.class.getClassLoader())
                            : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? source.readArrayList(PopUpItem.class.getClassLoader()) : null,
                    source.readInt() == 0 ? source.readString() : null,
                    source.readInt() == 0 ? source.readString() : null,
                    (source.readInt() == 1)
            );
        }

        @Override
        public PopUpMessage[] newArray(int size) {
            return new PopUpMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first two strings are written with no presence flag, as is the closing boolean;
        // every value between them is flagged.
        dest.writeString(type);
        dest.writeString(this.displayedUserParam);
        // Each optional value is preceded by 0 when present and 1 when null.
        if (this.title == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(this.title, flags);
        }
        // For example, a null title followed by image "a.png" writes 1, then 0 and "a.png".
        if (this.image == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.image);
        }
        // ratio is unboxed into writeInt only after the null check, so a null ratio writes just
        // the flag.
        if (this.ratio == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(this.ratio);
        }
        // Lists go through writeList, which is why the reader passes the PopUpButtonData and
        // PopUpItem class loaders.
        if (this.buttons == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(this.buttons);
        }
        if (this.backgroundColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.backgroundColor);
        }
        if (this.titleColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.titleColor);
        }
        if (this.body == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(this.body, flags);
        }
        if (this.titleBackgroundColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.titleBackgroundColor);
        }
        if (this.description == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeParcelable(this.description, flags);
        }
        if (this.descriptionBackgroundColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.descriptionBackgroundColor);
        }
        if (this.itemBackgroundColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.itemBackgroundColor);
        }
        if (this.items == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeList(this.items);
        }
        if (this.itemLayout == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.itemLayout);
        }
        if (this.separatorColor == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(this.separatorColor);
        }
        // Written as 1 for true and 0 for false with no flag before it; the reader treats only 1
        // as true.
        dest.writeInt(this.showCloseButton ? 1 : 0);
    }
}
