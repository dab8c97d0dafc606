/*
 * Value type for one entry in a pop-up's item list: a tap parameter plus an optional link, image,
 * label and sub-text, with equals and hashCode covering all five.
 */
package net.nortavan.logpop;

/**
 * Only tappedUserParam is required; the other four fields may be null. getTappedUserParam, getLink,
 * getImage, getLabel and getSubText return the fields in declaration order.
 */
abstract class AutoValue_Item extends PopUpItem {

  /**
   * This is the only field checked in the constructor, so equals and hashCode call methods on it
   * directly.
   */
  final String tappedUserParam;

  /**
   * Exposed as getLink, so equals compares it with that.getLink().
   */
  final String tappedUrl;

  final String image;

  /**
   * Label and sub-text are DecoratedStrings, so their equality also depends on the color each one
   * carries.
   */
  final DecoratedString label;

  final DecoratedString subText;

  AutoValue_Item(
      String tappedUserParam,
      String tappedUrl,
      String image,
      DecoratedString label,
      DecoratedString subText) {
    if (tappedUserParam == null) {
      throw new NullPointerException("Null tappedUserParam");
    }
    this.tappedUserParam = tappedUserParam;
    this.tappedUrl = tappedUrl;
    this.image = image;
    this.label = label;
    this.subText = subText;
  }

  @Override
  public final String getTappedUserParam() {
    return tappedUserParam;
  }

  @Override
  public final String getLink() {
    return tappedUrl;
  }

  @Override
  public final String getImage() {
    return image;
  }

  @Override
  public final DecoratedString getLabel() {
    return label;
  }

  @Override
  public final DecoratedString getSubText() {
    return subText;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparing through PopUpItem getters makes any PopUpItem with the same five values equal. A
    // null field here matches only a null from the other object.
    if (o instanceof PopUpItem) {
      PopUpItem that = (PopUpItem) o;
      return (this.tappedUserParam.equals(that.getTappedUserParam()))
           && ((this.tappedUrl == null) ? (that.getLink() == null) : this.tappedUrl.equals(that.getLink()))
           && ((this.image == null) ? (that.getImage() == null) : this.image.equals(that.getImage()))
           && ((this.label == null) ? (that.getLabel() == null) : this.label.equals(that.getLabel()))
           && ((this.subText == null) ? (that.getSubText() == null) : this.subText.equals(that.getSubText()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Fields are folded in declaration order and each null contributes 0; with only
    // tappedUserParam set, the last four steps only multiply by 1000003 and XOR 0.
    int h = 1;
    h *= 1000003;
    h ^= this.tappedUserParam.hashCode();
    h *= 1000003;
    h ^= (tappedUrl == null) ? 0 : this.tappedUrl.hashCode();
    h *= 1000003;
    h ^= (image == null) ? 0 : this.image.hashCode();
    h *= 1000003;
    h ^= (label == null) ? 0 : this.label.hashCode();
    h *= 1000003;
    h ^= (subText == null) ? 0 : this.subText.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Item{"
        + "tappedUserParam=" + tappedUserParam + ", "
        + "tappedUrl=" + tappedUrl + ", "
        + "image=" + image + ", "
        + "label=" + label + ", "
        + "subText=" + subText
        + "}";
  }

}
