/*
 * Immutable record of a pop-up close, holding a message rule id and a variation id. In this file
 * it is built only through CloseInfoBuilder.build, which refuses to build while either property is
 * unset, so messageRuleId is never null when equals and hashCode use it. Equality holds with any
 * CloseInfo whose getters match.
 */
package net.nortavan.logpop;

final class CloseInfoImpl extends CloseInfo {
  private final String messageRuleId;
  private final int variationId;

  private CloseInfoImpl(String messageRuleId, int variationId) {
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
  }

  @Override
  public final String getMessageRuleId() {
    return messageRuleId;
  }

  @Override
  public final int getVariationId() {
    return variationId;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CloseInfo) {
      CloseInfo that = (CloseInfo) o;
      if (messageRuleId.equals(that.getMessageRuleId()) && variationId == that.getVariationId()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts at 1000003, XORs in the id hash, multiplies, then XORs in the raw variation id, with
    // int overflow wrapping.
    int h = 1000003;
    h ^= messageRuleId.hashCode();
    h *= 1000003;
    h ^= variationId;
    return h;
  }

  @Override
  public final String toString() {
    return "CloseInfo{messageRuleId=" + messageRuleId + ", variationId=" + variationId + "}";
  }

  static final class CloseInfoBuilder extends CloseInfo.Builder {
    private String messageRuleId;
    /**
     * Integer rather than int, so an unset variation id stays null and build can report it.
     */
    private Integer variationId;

    @Override
    public final CloseInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }

    @Override
    public final CloseInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }

    @Override
    public final CloseInfo build() {
      // If neither setter was called, the exception reads "Missing required properties:
      // messageRuleId variationId".
      String missing = "";
      if (messageRuleId == null) {
        missing += " messageRuleId";
      }
      if (variationId == null) {
        missing += " variationId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new CloseInfoImpl(messageRuleId, variationId.intValue());
    }
  }
}
