/*
 * Holds a popup button's fields as an immutable value and implements the PopUpButtonData
 * accessors, with equals, hashCode and toString over all six fields. type and tappedUserParam are
 * required; the other four may be null.
 */
package net.nortavan.logpop;

import android.support.annotation.Nullable;

abstract class PopUpButton extends PopUpButtonData {
  
  /**
   * A null type or tappedUserParam throws NullPointerException here. That guarantee is what lets
   * equals and hashCode use those two fields without null checks.
   */
  PopUpButton(String type, String tappedUserParam, String tappedUrl, DecoratedString label, String backgroundColor, String image) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (tappedUserParam == null) {
      throw new NullPointerException("Null tappedUserParam");
    }
    this.tappedUserParam = tappedUserParam;
    this.tappedUrl = tappedUrl;
    this.label = label;
    this.backgroundColor = backgroundColor;
    this.image = image;
  }
  /**
   * Package-visible and final, so subclasses in this package can read the fields directly but
   * never reassign them.
   */
  final String type;
  final String tappedUserParam;
  final String tappedUrl;
  final DecoratedString label;
  final String backgroundColor;
  final String image;

  @Override
  public final String type() {
    return type;
  }

  @Override
  public final String tappedUserParam() {
    return tappedUserParam;
  }

  @Nullable @Override
  public final String tappedUrl() {
    return tappedUrl;
  }

  @Nullable @Override
  public final DecoratedString label() {
    return label;
  }

  @Nullable @Override
  public final String backgroundColor() {
    return backgroundColor;
  }

  /**
   * Compares through the PopUpButtonData accessors, so a button of another subclass with equal fields
   * counts as equal. A nullable field matches only a null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PopUpButtonData) {
      PopUpButtonData that = (PopUpButtonData) o;
      return this.type.equals(that.type())
           && this.tappedUserParam.equals(that.tappedUserParam())
           && ((this.tappedUrl == null) ? (that.tappedUrl() == null) : this.tappedUrl.equals(that.tappedUrl()))
           && ((this.label == null) ? (that.label() == null) : this.label.equals(that.label()))
           && ((this.backgroundColor == null) ? (that.backgroundColor() == null) : this.backgroundColor.equals(that.backgroundColor()))
           && ((this.image == null) ? (that.image() == null) : this.image.equals(that.image()));
    }
    return false;
  }

  @Nullable @Override
  public final String image() {
    return image;
  }

  /**
   * Mixes the fields in declaration order: multiply by 1000003, then XOR the field's hash, using 0
   * for a null optional field. Buttons that are equal hash the same, because equals and hashCode
   * read the same six fields.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.tappedUserParam.hashCode();
    h *= 1000003;
    h ^= (tappedUrl == null) ? 0 : this.tappedUrl.hashCode();
    h *= 1000003;
    h ^= (label == null) ? 0 : this.label.hashCode();
    h *= 1000003;
    h ^= (backgroundColor == null) ? 0 : this.backgroundColor.hashCode();
    h *= 1000003;
    h ^= (image == null) ? 0 : this.image.hashCode();
    return h;
  }

  /**
   * Labels the output "Button" and prints null fields as null.
   */
  @Override
  public String toString() {
    return "Button{type=" + type + ", tappedUserParam=" + tappedUserParam + ", tappedUrl=" + tappedUrl + ", label=" + label + ", backgroundColor=" + backgroundColor + ", image=" + image + "}";
  }

}
