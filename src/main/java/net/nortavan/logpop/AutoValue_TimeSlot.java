/*
 * Value type for a time slot whose start and end are both required strings; the constructor
 * rejects a null for either one.
 */
package net.nortavan.logpop;

abstract class AutoValue_TimeSlot extends TimeSlot {

  /**
   * Kept as text and never parsed here, so nothing checks that start comes before end.
   */
  final String start;

  final String end;

  AutoValue_TimeSlot(
      String start,
      String end) {
    if (start == null) {
      throw new NullPointerException("Null start");
    }
    this.start = start;
    if (end == null) {
      throw new NullPointerException("Null end");
    }
    this.end = end;
  }

  @Override
  public final String getStart() {
    return start;
  }

  @Override
  public final String getEnd() {
    return end;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TimeSlot) {
      TimeSlot that = (TimeSlot) o;
      return (this.start.equals(that.getStart()))
           && (this.end.equals(that.getEnd()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the other values: multiply by 1000003, then XOR each string's hash, start
    // first.
    int h = 1;
    h *= 1000003;
    h ^= this.start.hashCode();
    h *= 1000003;
    h ^= this.end.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TimeSlot{"
        + "start=" + start + ", "
        + "end=" + end
        + "}";
  }

}
