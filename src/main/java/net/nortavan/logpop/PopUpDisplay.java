/*
 * Parcelable content and styling of a pop-up, mapped by Gson through MessageViewBase. Its helpers
 * look up buttons by position without risking an index error.
 */
package net.nortavan.logpop;

import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

public abstract class PopUpDisplay implements Parcelable {
    public abstract String getDisplayedUserParam();
    public abstract DecoratedString getTitle();
    public abstract DecoratedString getDescription();
    public abstract List<PopUpItem> getItems();
    public abstract DecoratedString getBody();
    public abstract String getTitleBackgroundColor();
    public abstract String getDescriptionBackgroundColor();
    public abstract String getType();
    public abstract Boolean isDismissable();
    public abstract String getItemBackgroundColor();
    public abstract String getImage();
    public abstract String getBackgroundColor();
    public abstract String getTitleColor();
    public abstract String getBorderColor();
    public abstract String getItemLayout();
    public abstract Integer getRatio();
    public abstract List<PopUpButtonData> getButtons();

    /**
     * Returns null for a null button list or an index out of range; for example, index 2 with two
     * buttons gives null.
     */
    final PopUpButtonData getButtonAt(int index) {
        List<PopUpButtonData> buttons = getButtons();
        PopUpButtonData item = null;
        if (buttons != null && index >= 0 && index < buttons.size()) {
            item = buttons.get(index);
        }
        return item;
    }

    final public boolean hasButtonOfType(int index, String type) {
        PopUpButtonData item = getButtonAt(index);
        // False when there is no button at that index; the type comparison is exact and
        // case-sensitive.
        return item != null && item.type().equals(type);
    }

    public static TypeAdapter<PopUpDisplay> typeAdapter(Gson gson) {
        return new MessageViewBase.MessageViewBaseTypeAdapter(gson);
    }

    /**
     * Replaces the first character with "#ff" to force full opacity, so "#336699" becomes
     * "#ff336699".
     */
    public static String toOpaqueColor(String color) {
        return "#ff" + color.substring(1);
    }
}
