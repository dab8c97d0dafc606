package net.nortavan.logpop;

/**
 * Value type for one display variation: rule id, variation id, ratio and name, built through
 * Builder.
 */
public abstract class DisplayConfig {
    public abstract String messageRuleId();
    public abstract int variationId();
    public abstract int ratio();
    public abstract String name();

    abstract static class Builder {
        abstract Builder messageRuleId(String messageRuleId);

        abstract Builder variationId(int variationId);

        abstract Builder ratio(int ratio);

        abstract Builder name(String name);

        abstract DisplayConfig build();
    }
}
