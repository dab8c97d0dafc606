/*
 * Holds text together with a required ColorWithAlpha. The constructor rejects a null for either
 * value, and getText and getColor return them.
 */
package net.nortavan.logpop;

abstract class AutoValue_DecoratedString extends DecoratedString {

  final String string;

  final ColorWithAlpha colorWithAlpha;

  AutoValue_DecoratedString(
      String string,
      ColorWithAlpha colorWithAlpha) {
    // Because nulls are rejected here, equals, hashCode and toString can dereference both fields
    // without checks.
    if (string == null) {
      throw new NullPointerException("Null string");
    }
    this.string = string;
    if (colorWithAlpha == null) {
      throw new NullPointerException("Null colorWithAlpha");
    }
    this.colorWithAlpha = colorWithAlpha;
  }

  @Override
  public final String getText() {
    return string;
  }

  @Override
  public final ColorWithAlpha getColor() {
    return colorWithAlpha;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality is tested against any DecoratedString through getText and getColor, so another
    // DecoratedString implementation with the same values compares equal.
    if (o instanceof DecoratedString) {
      DecoratedString that = (DecoratedString) o;
      return (this.string.equals(that.getText()))
           && (this.colorWithAlpha.equals(that.getColor()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and XOR-ing the field's hash, so equal text
    // and color always give equal hashes, as equals requires.
    int h = 1;
    h *= 1000003;
    h ^= this.string.hashCode();
    h *= 1000003;
    h ^= this.colorWithAlpha.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "DecoratedString{"
        + "string=" + string + ", "
        + "colorWithAlpha=" + colorWithAlpha
        + "}";
  }

}
