package net.nortavan.logpop;

/**
 * Value type pairing an index with an action string, built through Builder.
 */
public abstract class ActionInfo {
    public abstract int index();
    public abstract String action();

    abstract static class Builder {
        abstract Builder index(int index);
        abstract Builder action(String action);

        abstract ActionInfo build();
    }
}
