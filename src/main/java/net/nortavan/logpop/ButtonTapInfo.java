package net.nortavan.logpop;

/**
 * Value type for one tap: rule id, variation id, button index and user param, built through
 * Builder.
 */
public abstract class ButtonTapInfo {
    public abstract String getMessageRuleId();
    public abstract int getVariationId();
    public abstract int getButtonIndex();
    public abstract String getUserParam();

    abstract static class Builder {
        abstract Builder setMessageRuleId(String messageRuleId);

        abstract Builder setVariationId(int variationId);

        abstract Builder setButtonIndex(int buttonIndex);

        abstract Builder setUserParam(String userParam);

        abstract ButtonTapInfo build();
    }
}
