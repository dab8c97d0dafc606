package net.nortavan.logpop;

/**
 * Value type pairing a variation id with a rule id, built through Builder.
 */
public abstract class CloseInfo {
    public abstract int getVariationId();
    public abstract String getMessageRuleId();

    abstract static class Builder {
        abstract Builder setVariationId(int variationId);
        abstract Builder setMessageRuleId(String messageRuleId);

        abstract CloseInfo build();
    }
}
