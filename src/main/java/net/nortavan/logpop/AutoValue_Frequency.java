/*
 * Value type that pairs a required type string with an optional Integer count; both are compared
 * and hashed.
 */
package net.nortavan.logpop;

/**
 * type is required and n may be null. getType returns type and getN returns n.
 */
abstract class AutoValue_Frequency extends Frequency {

  final String type;

  final Integer n;

  AutoValue_Frequency(
      String type,
      Integer n) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    this.n = n;
  }

  @Override
  public final String getType() {
    return type;
  }

  @Override
  public final Integer getN() {
    return n;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Frequency) {
      Frequency that = (Frequency) o;
      // Any Frequency implementation is equal when getType and getN match, and a null n matches
      // only a null getN.
      return (this.type.equals(that.getType()))
           && ((this.n == null) ? (that.getN() == null) : this.n.equals(that.getN()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // When n is null the second step XORs 0; for n = 5 it XORs 5, because Integer.hashCode returns
    // the value itself.
    int h = 1;
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= (n == null) ? 0 : this.n.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Frequency{"
        + "type=" + type + ", "
        + "n=" + n
        + "}";
  }

}
