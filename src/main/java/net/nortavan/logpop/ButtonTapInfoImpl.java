/*
 * Immutable record of a pop-up button tap: message rule id, variation id, button index and a user
 * parameter. In this file the private constructor is called only from ButtonTapInfoBuilder.build,
 * which refuses to build while any property is unset. As a result, messageRuleId and userParam are
 * never null when equals and hashCode dereference them. equals matches any ButtonTapInfo whose
 * getters return equal values.
 */
package net.nortavan.logpop;

final class ButtonTapInfoImpl extends ButtonTapInfo {
  private final String messageRuleId;
  private final int variationId;
  private final int buttonIndex;
  private final String userParam;

  private ButtonTapInfoImpl(String messageRuleId, int variationId, int buttonIndex, String userParam) {
    this.messageRuleId = messageRuleId;
    this.variationId = variationId;
    this.buttonIndex = buttonIndex;
    this.userParam = userParam;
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
  public final int getButtonIndex() {
    return buttonIndex;
  }

  @Override
  public final String getUserParam() {
    return userParam;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ButtonTapInfo) {
      ButtonTapInfo that = (ButtonTapInfo) o;
      if (messageRuleId.equals(that.getMessageRuleId()) && variationId == that.getVariationId()
          && buttonIndex == that.getButtonIndex() && userParam.equals(that.getUserParam())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Starts at 1000003, the same value as 1 times 1000003. The two ints are XORed in as they are,
    // and multiplication overflow wraps.
    int h = 1000003;
    h ^= messageRuleId.hashCode();
    h *= 1000003;
    h ^= variationId;
    h *= 1000003;
    h ^= buttonIndex;
    h *= 1000003;
    h ^= userParam.hashCode();
    return h;
  }

  @Override
  public final String toString() {
    return "ButtonTapInfo{messageRuleId=" + messageRuleId + ", variationId=" + variationId
        + ", buttonIndex=" + buttonIndex + ", userParam=" + userParam + "}";
  }

  static final class ButtonTapInfoBuilder extends ButtonTapInfo.Builder {
    /**
     * Boxed Integer fields let build tell an unset int (null) from one explicitly set to 0.
     */
    private String messageRuleId;
    private Integer variationId;
    private Integer buttonIndex;
    private String userParam;

    /**
     * Setters may be called in any order and more than once. The last value wins, and nothing is
     * checked until build.
     */
    @Override
    public final ButtonTapInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }

    @Override
    public final ButtonTapInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }

    @Override
    public final ButtonTapInfo build() {
      // Collects every missing property before throwing, so one exception names them all. For
      // example, setting only messageRuleId gives "Missing required properties: variationId
      // buttonIndex userParam".
      String missing = "";
      if (messageRuleId == null) {
        missing += " messageRuleId";
      }
      if (variationId == null) {
        missing += " variationId";
      }
      if (buttonIndex == null) {
        missing += " buttonIndex";
      }
      if (userParam == null) {
        missing += " userParam";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The null checks above guarantee that intValue cannot throw here.
      return new ButtonTapInfoImpl(messageRuleId, variationId.intValue(), buttonIndex.intValue(), userParam);
    }

    @Override
    public final ButtonTapInfo.Builder setButtonIndex(int buttonIndex) {
      this.buttonIndex = buttonIndex;
      return this;
    }

    @Override
    public final ButtonTapInfo.Builder setUserParam(String userParam) {
      this.userParam = userParam;
      return this;
    }
  }
}
