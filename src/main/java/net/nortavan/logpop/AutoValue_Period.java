/*
 * Value type for a date range whose start and end are both optional Long values; neither is
 * checked for null or checked for order.
 */
package net.nortavan.logpop;

abstract class AutoValue_Period extends DateRange {

  final Long start;

  final Long end;

  AutoValue_Period(
      Long start,
      Long end) {
    this.start = start;
    this.end = end;
  }

  @Override
  public final Long getStart() {
    return start;
  }

  @Override
  public final Long getEnd() {
    return end;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DateRange) {
      DateRange that = (DateRange) o;
      // Each bound matches when both are null or when both hold equal Long values.
      return ((this.start == null) ? (that.getStart() == null) : this.start.equals(that.getStart()))
           && ((this.end == null) ? (that.getEnd() == null) : this.end.equals(that.getEnd()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With both bounds null, the result is 1000003 * 1000003 wrapped to int, which is -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (start == null) ? 0 : this.start.hashCode();
    h *= 1000003;
    h ^= (end == null) ? 0 : this.end.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "Period{"
        + "start=" + start + ", "
        + "end=" + end
        + "}";
  }

}
