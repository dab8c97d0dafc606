/*
 * Value type that describes one pop-up with seventeen fields: texts, colors, an image, buttons,
 * list items and a dismissable flag. The constructor checks only type, displayedUserParam and
 * showCloseButton for null and stores the rest, lists included, as passed. equals and hashCode
 * fold in every field in declaration order, comparing against any PopUpDisplay through its
 * getters. toString prints each value under its field name.
 */
package net.nortavan.logpop;

import java.util.List;

abstract class AutoValue_PopUpDisplay extends PopUpDisplay {

  /**
   * Required and compared with String.equals, so a difference in case alone makes two displays
   * unequal.
   */
  final String type;

  /**
   * Required: the constructor throws "Null displayedUserParam" when it is missing.
   */
  final String displayedUserParam;

  /**
   * title, body and description are DecoratedStrings, so each carries its own text color in
   * addition to the plain color strings below.
   */
  final DecoratedString title;

  final String image;

  /**
   * Boxed, so a null ratio is kept distinct from 0 in both equals and hashCode.
   */
  final Integer ratio;

  /**
   * Stored as passed, neither copied nor checked for null; a null list and an empty list are not
   * equal.
   */
  final List<PopUpButtonData> buttons;

  final String backgroundColor;

  /**
   * A plain color string held separately from the ColorWithAlpha inside title; the two are stored
   * and compared independently.
   */
  final String titleColor;

  final DecoratedString body;

  final String titleBackgroundColor;

  final DecoratedString description;

  final String descriptionBackgroundColor;

  final String itemBackgroundColor;

  /**
   * Like buttons, the list is compared in order with List.equals and may be null.
   */
  final List<PopUpItem> items;

  /**
   * A free string; no set of allowed layouts is checked here.
   */
  final String itemLayout;

  final String separatorColor;

  /**
   * Declared as a Boolean but required, so isDismissable never returns null from this class and
   * equals can call equals on it directly.
   */
  final Boolean showCloseButton;

  AutoValue_PopUpDisplay(
      String type,
      String displayedUserParam,
      DecoratedString title,
      String image,
      Integer ratio,
      List<PopUpButtonData> buttons,
      String backgroundColor,
      String titleColor,
      DecoratedString body,
      String titleBackgroundColor,
      DecoratedString description,
      String descriptionBackgroundColor,
      String itemBackgroundColor,
      List<PopUpItem> items,
      String itemLayout,
      String separatorColor,
      Boolean showCloseButton) {
    // The three checks run in declaration order, so a display missing both type and
    // showCloseButton fails with "Null type".
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (displayedUserParam == null) {
      throw new NullPointerException("Null displayedUserParam");
    }
    this.displayedUserParam = displayedUserParam;
    this.title = title;
    this.image = image;
    this.ratio = ratio;
    this.buttons = buttons;
    this.backgroundColor = backgroundColor;
    this.titleColor = titleColor;
    this.body = body;
    this.titleBackgroundColor = titleBackgroundColor;
    this.description = description;
    this.descriptionBackgroundColor = descriptionBackgroundColor;
    this.itemBackgroundColor = itemBackgroundColor;
    this.items = items;
    this.itemLayout = itemLayout;
    this.separatorColor = separatorColor;
    if (showCloseButton == null) {
      throw new NullPointerException("Null showCloseButton");
    }
    this.showCloseButton = showCloseButton;
  }

  /**
   * Each getter returns the field of its name, but getBorderColor returns separatorColor and
   * isDismissable showCloseButton.
   */
  @Override
  public final String getType() {
    return type;
  }

  @Override
  public final String getDisplayedUserParam() {
    return displayedUserParam;
  }

  @Override
  public final DecoratedString getTitle() {
    return title;
  }

  @Override
  public final String getImage() {
    return image;
  }

  @Override
  public final Integer getRatio() {
    return ratio;
  }

  @Override
  public final List<PopUpButtonData> getButtons() {
    return buttons;
  }

  @Override
  public final String getBackgroundColor() {
    return backgroundColor;
  }

  @Override
  public final String getTitleColor() {
    return titleColor;
  }

  @Override
  public final DecoratedString getBody() {
    return body;
  }

  @Override
  public final String getTitleBackgroundColor() {
    return titleBackgroundColor;
  }

  @Override
  public final DecoratedString getDescription() {
    return description;
  }

  @Override
  public final String getDescriptionBackgroundColor() {
    return descriptionBackgroundColor;
  }

  @Override
  public final String getItemBackgroundColor() {
    return itemBackgroundColor;
  }

  @Override
  public final List<PopUpItem> getItems() {
    return items;
  }

  @Override
  public final String getItemLayout() {
    return itemLayout;
  }

  @Override
  public final String getBorderColor() {
    return separatorColor;
  }

  @Override
  public final Boolean isDismissable() {
    return showCloseButton;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PopUpDisplay) {
      PopUpDisplay that = (PopUpDisplay) o;
      // Each field is compared with the getter that returns it. The buttons and items
      // comparisons are order-sensitive.
      return (this.type.equals(that.getType()))
           && (this.displayedUserParam.equals(that.getDisplayedUserParam()))
           && ((this.title == null) ? (that.getTitle() == null) : this.title.equals(that.getTitle()))
           && ((this.image == null) ? (that.getImage() == null) : this.image.equals(that.getImage()))
           && ((this.ratio == null) ? (that.getRatio() == null) : this.ratio.equals(that.getRatio()))
           && ((this.buttons == null) ? (that.getButtons() == null) : this.buttons.equals(that.getButtons()))
           && ((this.backgroundColor == null) ? (that.getBackgroundColor() == null) : this.backgroundColor.equals(that.getBackgroundColor()))
           && ((this.titleColor == null) ? (that.getTitleColor() == null) : this.titleColor.equals(that.getTitleColor()))
           && ((this.body == null) ? (that.getBody() == null) : this.body.equals(that.getBody()))
           && ((this.titleBackgroundColor == null) ? (that.getTitleBackgroundColor() == null) : this.titleBackgroundColor.equals(that.getTitleBackgroundColor()))
           && ((this.description == null) ? (that.getDescription() == null) : this.description.equals(that.getDescription()))
           && ((this.descriptionBackgroundColor == null) ? (that.getDescriptionBackgroundColor() == null) : this.descriptionBackgroundColor.equals(that.getDescriptionBackgroundColor()))
           && ((this.itemBackgroundColor == null) ? (that.getItemBackgroundColor() == null) : this.itemBackgroundColor.equals(that.getItemBackgroundColor()))
           && ((this.items == null) ? (that.getItems() == null) : this.items.equals(that.getItems()))
           && ((this.itemLayout == null) ? (that.getItemLayout() == null) : this.itemLayout.equals(that.getItemLayout()))
           && ((this.separatorColor == null) ? (that.getBorderColor() == null) : this.separatorColor.equals(that.getBorderColor()))
           && (this.showCloseButton.equals(that.isDismissable()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // There are seventeen multiply-and-XOR steps, one per field in declaration order. Each null
    // adds 0, and the last step adds 1231 for a true showCloseButton or 1237 for false.
    int h = 1;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.displayedUserParam.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= (image == null) ? 0 : this.image.hashCode();
    h *= 1000003;
    h ^= (ratio == null) ? 0 : this.ratio.hashCode();
    h *= 1000003;
    h ^= (buttons == null) ? 0 : this.buttons.hashCode();
    h *= 1000003;
    h ^= (backgroundColor == null) ? 0 : this.backgroundColor.hashCode();
    h *= 1000003;
    h ^= (titleColor == null) ? 0 : this.titleColor.hashCode();
    h *= 1000003;
    h ^= (body == null) ? 0 : this.body.hashCode();
    h *= 1000003;
    h ^= (titleBackgroundColor == null) ? 0 : this.titleBackgroundColor.hashCode();
    h *= 1000003;
    h ^= (description == null) ? 0 : this.description.hashCode();
    h *= 1000003;
    h ^= (descriptionBackgroundColor == null) ? 0 : this.descriptionBackgroundColor.hashCode();
    h *= 1000003;
    h ^= (itemBackgroundColor == null) ? 0 : this.itemBackgroundColor.hashCode();
    h *= 1000003;
    h ^= (items == null) ? 0 : this.items.hashCode();
    h *= 1000003;
    h ^= (itemLayout == null) ? 0 : this.itemLayout.hashCode();
    h *= 1000003;
    h ^= (separatorColor == null) ? 0 : this.separatorColor.hashCode();
    h *= 1000003;
    h ^= this.showCloseButton.hashCode();
    return h;
  }

  @Override
  public String toString() {
    // separatorColor and showCloseButton are printed under their field names, not as borderColor
    // or dismissable.
    return "PopUpDisplay{"
        + "type=" + type + ", "
        + "displayedUserParam=" + displayedUserParam + ", "
        + "title=" + title + ", "
        + "image=" + image + ", "
        + "ratio=" + ratio + ", "
        + "buttons=" + buttons + ", "
        + "backgroundColor=" + backgroundColor + ", "
        + "titleColor=" + titleColor + ", "
        + "body=" + body + ", "
        + "titleBackgroundColor=" + titleBackgroundColor + ", "
        + "description=" + description + ", "
        + "descriptionBackgroundColor=" + descriptionBackgroundColor + ", "
        + "itemBackgroundColor=" + itemBackgroundColor + ", "
        + "items=" + items + ", "
        + "itemLayout=" + itemLayout + ", "
        + "separatorColor=" + separatorColor + ", "
        + "showCloseButton=" + showCloseButton
        + "}";
  }

}
