package net.nortavan.logpop;

/**
 * type is required and n may be null. getAction returns type and getIndex returns n.
 */
abstract class AutoValue_Frequency extends ButtonTarget {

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
  public final String getAction() {
    return type;
  }

  @Override
  public final Integer getIndex() {
    return n;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ButtonTarget) {
      ButtonTarget that = (ButtonTarget) o;
      // n is compared with equals, not ==, so two separate Integer objects with the same value
      // match.
      return (this.type.equals(that.getAction()))
           && ((this.n == null) ? (that.getIndex() == null) : this.n.equals(that.getIndex()));
    }
    return false;
  }

  @Override
  public int hashCode() {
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
