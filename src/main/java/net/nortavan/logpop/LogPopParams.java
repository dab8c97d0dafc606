/*
 * Immutable pop-up controller configuration that is created only through its Builder. It holds the
 * shared Options, an optional listener and an optional LogBrain. The Builder collects values
 * through chained setters, and build checks that settings were given before creating the instance.
 * equals, hashCode and toString then work on all three values.
 */
package net.nortavan.logpop;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Options;

/**
 * Input parameters for managing pop-ups in an application.
 */
public final class LogPopParams extends PopUpControllerConfig {
    /**
     * Never null once built, because build rejects a missing value; equals and hashCode therefore
     * call its methods directly.
     */
    private final Options commonParams;
    /**
     * May be null; in equals null matches only null, and hashCode counts null as 0.
     */
    private final PopUpListener popUpEventHandler;
    private final LogBrain logBrain;

    private LogPopParams(Options commonParams, PopUpListener popUpEventHandler, LogBrain logBrain) {
        this.commonParams = commonParams;
        this.popUpEventHandler = popUpEventHandler;
        this.logBrain = logBrain;
    }

    @Override
    public Options getSettings() {
        return commonParams;
    }

    @Override
    public PopUpListener getListener() {
        return popUpEventHandler;
    }

    @Override
    public LogBrain getLogBrain() {
        return logBrain;
    }

    /**
     * Compares through the PopUpControllerConfig getters, so any PopUpControllerConfig with equal
     * values matches, not only LogPopParams.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PopUpControllerConfig) {
            PopUpControllerConfig that = (PopUpControllerConfig) o;
            return (this.commonParams.equals(that.getSettings()))
                 && (this.popUpEventHandler == null ? that.getListener() == null : this.popUpEventHandler.equals(that.getListener()))
                 && (this.logBrain == null ? that.getLogBrain() == null : this.logBrain.equals(that.getLogBrain()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs each field in turn; a null listener or LogBrain adds 0 at
        // its step.
        int h = 1;
        h *= 1000003;
        h ^= this.commonParams.hashCode();
        h *= 1000003;
        h ^= (this.popUpEventHandler == null) ? 0 : this.popUpEventHandler.hashCode();
        h *= 1000003;
        h ^= (this.logBrain == null) ? 0 : this.logBrain.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "LogPopParams{"
             + "commonParams=" + commonParams + ", "
             + "popUpEventHandler=" + popUpEventHandler + ", "
             + "logBrain=" + logBrain
             + "}";
    }

    /**
     * Only settings are required; the listener and LogBrain may stay null.
     */
    public static final class Builder extends PopUpControllerConfig.Builder {
        private Options commonParams;
        private PopUpListener popUpEventHandler;
        private LogBrain logBrain;

        /**
         * Each setter overwrites any earlier value and returns this builder, so calls can chain in
         * any order before build.
         */
        @Override
        public PopUpControllerConfig.Builder setLogBrain(LogBrain logBrain) {
            this.logBrain = logBrain;
            return this;
        }

        @Override
        public PopUpControllerConfig.Builder setSettings(Options commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        @Override
        public PopUpControllerConfig.Builder setListener(
                PopUpListener popUpEventHandler) {
            this.popUpEventHandler = popUpEventHandler;
            return this;
        }

        @Override
        public PopUpControllerConfig build() {
            // Collects the names of unset required values. Only commonParams is checked, so a
            // failing build reports "Missing required properties: commonParams".
            String missing = "";
            if (this.commonParams == null) {
                missing += " commonParams";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The builder stays usable after build; each call returns a new instance holding the
            // values set so far.
            return new LogPopParams(
                this.commonParams,
                this.popUpEventHandler,
                this.logBrain);
        }
    }
}
