package net.nortavan.logpop;

final class ButtonTapInfo extends AbstractButtonTapInfo {
  private final String messageRuleId;
  private final int variationId;
  private final int buttonIndex;
  private final String userParam;

  private ButtonTapInfo(String messageRuleId, int variationId, int buttonIndex, String userParam) {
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
    if (o instanceof AbstractButtonTapInfo) {
      AbstractButtonTapInfo that = (AbstractButtonTapInfo) o;
      if (messageRuleId.equals(that.getMessageRuleId()) && variationId == that.getVariationId()
          && buttonIndex == that.getButtonIndex() && userParam.equals(that.getUserParam())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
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

  static final class Builder extends AbstractButtonTapInfo.Builder {
    private String messageRuleId;
    private Integer variationId;
    private Integer buttonIndex;
    private String userParam;

    @Override
    public final AbstractButtonTapInfo.Builder setVariationId(int variationId) {
      this.variationId = variationId;
      return this;
    }

    @Override
    public final AbstractButtonTapInfo.Builder setMessageRuleId(String messageRuleId) {
      this.messageRuleId = messageRuleId;
      return this;
    }

    @Override
    public final AbstractButtonTapInfo build() {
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
      return new ButtonTapInfo(messageRuleId, variationId.intValue(), buttonIndex.intValue(), userParam);
    }

    @Override
    public final AbstractButtonTapInfo.Builder setButtonIndex(int buttonIndex) {
      this.buttonIndex = buttonIndex;
      return this;
    }

    @Override
    public final AbstractButtonTapInfo.Builder setUserParam(String userParam) {
      this.userParam = userParam;
      return this;
    }
  }
}
