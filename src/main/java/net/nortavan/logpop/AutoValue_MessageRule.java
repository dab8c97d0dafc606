/*
 * Value type for a message rule: an id, a schedule, the event name that triggers it, a frequency,
 * a list of variations, a fixed-variation flag and an int priority. Several getters use names that
 * differ from their fields, such as getEventName for triggerId and getSchedule for notifyTiming.
 * equals and hashCode cover all seven values.
 */
package net.nortavan.logpop;

import java.util.List;

/**
 * id, notifyTiming, triggerId, frequency and displayVariations are required and rejected when
 * null. isFixedVariation returns fixedVariation.
 */
abstract class AutoValue_MessageRule extends MessageRule {

  final String id;

  final RuleSchedule notifyTiming;

  final String triggerId;

  final Frequency frequency;

  /**
   * The list is stored as passed, not copied, so later changes made through the caller's reference
   * show up in getVariations, equals and hashCode.
   */
  final List<MessageVariation> displayVariations;

  final boolean fixedVariation;

  /**
   * No range is checked; priority is compared and hashed like any other field.
   */
  final int priority;

  AutoValue_MessageRule(
      String id,
      RuleSchedule notifyTiming,
      String triggerId,
      Frequency frequency,
      List<MessageVariation> displayVariations,
      boolean fixedVariation,
      int priority) {
    // Checks run in declaration order, so when several values are null the message names the first
    // one, for example "Null id".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (notifyTiming == null) {
      throw new NullPointerException("Null notifyTiming");
    }
    this.notifyTiming = notifyTiming;
    if (triggerId == null) {
      throw new NullPointerException("Null triggerId");
    }
    this.triggerId = triggerId;
    if (frequency == null) {
      throw new NullPointerException("Null frequency");
    }
    this.frequency = frequency;
    if (displayVariations == null) {
      throw new NullPointerException("Null displayVariations");
    }
    this.displayVariations = displayVariations;
    this.fixedVariation = fixedVariation;
    this.priority = priority;
  }

  @Override
  public final String getRuleId() {
    return id;
  }

  @Override
  public final RuleSchedule getSchedule() {
    return notifyTiming;
  }

  @Override
  public final String getEventName() {
    return triggerId;
  }

  @Override
  public final Frequency getFrequency() {
    return frequency;
  }

  @Override
  public final List<MessageVariation> getVariations() {
    return displayVariations;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageRule) {
      MessageRule that = (MessageRule) o;
      // The variation lists are compared with List.equals, which needs the same elements in the
      // same order; the same variations in another order make two rules unequal.
      return (this.id.equals(that.getRuleId()))
           && (this.notifyTiming.equals(that.getSchedule()))
           && (this.triggerId.equals(that.getEventName()))
           && (this.frequency.equals(that.getFrequency()))
           && (this.displayVariations.equals(that.getVariations()))
           && (this.fixedVariation == that.isFixedVariation())
           && (this.priority == that.getPriority());
    }
    return false;
  }

  @Override
  public final boolean isFixedVariation() {
    return fixedVariation;
  }

  @Override
  public final int getPriority() {
    return priority;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.notifyTiming.hashCode();
    h *= 1000003;
    h ^= this.triggerId.hashCode();
    h *= 1000003;
    h ^= this.frequency.hashCode();
    h *= 1000003;
    h ^= this.displayVariations.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= fixedVariation ? 1231 : 1237;
    h *= 1000003;
    // priority is XOR-ed in as is, so a priority of 0 leaves the value after the last
    // multiplication unchanged.
    h ^= this.priority;
    return h;
  }

  @Override
  public String toString() {
    return "MessageRule{"
        + "id=" + id + ", "
        + "notifyTiming=" + notifyTiming + ", "
        + "triggerId=" + triggerId + ", "
        + "frequency=" + frequency + ", "
        + "displayVariations=" + displayVariations + ", "
        + "fixedVariation=" + fixedVariation + ", "
        + "priority=" + priority
        + "}";
  }

}
