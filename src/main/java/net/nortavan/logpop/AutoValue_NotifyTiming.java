/*
 * Value type for a rule schedule: a required date range, an int day mask and an optional list of
 * time slots. They are exposed through getDateRange, getDaysMask and getTimeRanges and all take
 * part in equals and hashCode.
 */
package net.nortavan.logpop;

import java.util.List;

abstract class AutoValue_NotifyTiming extends RuleSchedule {

  final DateRange period;

  /**
   * Stored and compared as a plain int; no bit layout or range is checked here.
   */
  final int dayOfWeeks;

  final List<TimeSlot> timeSlots;

  AutoValue_NotifyTiming(
      DateRange period,
      int dayOfWeeks,
      List<TimeSlot> timeSlots) {
    if (period == null) {
      throw new NullPointerException("Null period");
    }
    this.period = period;
    this.dayOfWeeks = dayOfWeeks;
    // timeSlots is neither checked for null nor copied.
    this.timeSlots = timeSlots;
  }

  @Override
  public final DateRange getDateRange() {
    return period;
  }

  @Override
  public final int getDaysMask() {
    return dayOfWeeks;
  }

  @Override
  public final List<TimeSlot> getTimeRanges() {
    return timeSlots;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RuleSchedule) {
      RuleSchedule that = (RuleSchedule) o;
      // A null timeSlots equals only a schedule whose getTimeRanges is null, not one with an empty
      // list.
      return (this.period.equals(that.getDateRange()))
           && (this.dayOfWeeks == that.getDaysMask())
           && ((this.timeSlots == null) ? (that.getTimeRanges() == null) : this.timeSlots.equals(that.getTimeRanges()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.period.hashCode();
    h *= 1000003;
    h ^= this.dayOfWeeks;
    h *= 1000003;
    // A null list adds 0, while an empty list adds the empty List hash of 1, so null and empty
    // also hash differently.
    h ^= (timeSlots == null) ? 0 : this.timeSlots.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "NotifyTiming{"
        + "period=" + period + ", "
        + "dayOfWeeks=" + dayOfWeeks + ", "
        + "timeSlots=" + timeSlots
        + "}";
  }

}
