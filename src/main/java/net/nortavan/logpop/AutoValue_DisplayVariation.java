/*
 * Value type for one message variation: an int id, a name, an optional pop-up display and an int
 * weight. equals, hashCode and toString are derived from these four values.
 */
package net.nortavan.logpop;

/**
 * name is required, but popUpDisplay may be null. getName returns name and getWeight
 * returns ratio.
 */
abstract class AutoValue_DisplayVariation extends MessageVariation {

  final int variationId;

  final String name;

  final PopUpDisplay popUpDisplay;

  final int ratio;

  AutoValue_DisplayVariation(
      int variationId,
      String name,
      PopUpDisplay popUpDisplay,
      int ratio) {
    // variationId and ratio are primitives, so no check runs for them; neither is range-checked.
    this.variationId = variationId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.popUpDisplay = popUpDisplay;
    this.ratio = ratio;
  }

  @Override
  public final int getVariationId() {
    return variationId;
  }

  @Override
  public final String getName() {
    return name;
  }

  @Override
  public final PopUpDisplay getDisplay() {
    return popUpDisplay;
  }

  @Override
  public final int getWeight() {
    return ratio;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any MessageVariation through its getters. A null display equals only a null
    // display.
    if (o instanceof MessageVariation) {
      MessageVariation that = (MessageVariation) o;
      return (this.variationId == that.getVariationId())
           && (this.name.equals(that.getName()))
           && ((this.popUpDisplay == null) ? (that.getDisplay() == null) : this.popUpDisplay.equals(that.getDisplay()))
           && (this.ratio == that.getWeight());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A null display contributes 0, and the ints are XOR-ed in directly; for example, a ratio of 3
    // flips the two lowest bits of the running value in the final step.
    int h = 1;
    h *= 1000003;
    h ^= this.variationId;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (popUpDisplay == null) ? 0 : this.popUpDisplay.hashCode();
    h *= 1000003;
    h ^= this.ratio;
    return h;
  }

  @Override
  public String toString() {
    // Labels use the field names, so the weight is printed as ratio and the display as
    // popUpDisplay.
    return "DisplayVariation{"
        + "variationId=" + variationId + ", "
        + "name=" + name + ", "
        + "popUpDisplay=" + popUpDisplay + ", "
        + "ratio=" + ratio
        + "}";
  }

}
