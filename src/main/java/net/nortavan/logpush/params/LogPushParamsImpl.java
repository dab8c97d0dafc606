/*
 * Holds the push-logging settings as an immutable value with value-based equals, hashCode and
 * toString. The nested builder keeps each setting in a mutable field, and build copies them into a
 * new instance. Build rejects a missing commonParams, while the other four values may stay null.
 * Equality accepts any LogPushParams and compares through its getters.
 */
package net.nortavan.logpush.params;

import net.nortavan.logbase.Options;
import net.nortavan.logpush.CustomFieldListener;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

public final class LogPushParamsImpl extends LogPushParams {
    private final Options commonParams;
    private final String defaultChannelName;
    private final CustomFieldListener customFieldHandler;
    private final OnGetTokenListener onGetTokenListener;
    private final OnErrorTokenListener onErrorTokenListener;

    /**
     * Private, and the only caller shown is build, which never passes a null commonParams. equals
     * and hashCode rely on this when they call it without a null check.
     */
    private LogPushParamsImpl(Options commonParams, String defaultChannelName, CustomFieldListener customFieldHandler, OnGetTokenListener onGetTokenListener, OnErrorTokenListener onErrorTokenListener) {
        this.commonParams = commonParams;
        this.defaultChannelName = defaultChannelName;
        this.customFieldHandler = customFieldHandler;
        this.onGetTokenListener = onGetTokenListener;
        this.onErrorTokenListener = onErrorTokenListener;
    }

    @Override
    public final Options getCommonParams() {
        return commonParams;
    }

    @Override
    public final String getDefaultChannelName() {
        return defaultChannelName;
    }

    @Override
    public final CustomFieldListener getCustomFieldHandler() {
        return customFieldHandler;
    }

    @Override
    public final OnGetTokenListener getOnGetTokenListener() {
        return onGetTokenListener;
    }

    @Override
    public final OnErrorTokenListener getOnErrorTokenListener() {
        return onErrorTokenListener;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any LogPushParams with matching getter values counts as equal, so the other object is
        // read through its getters rather than its fields. The four optional values use a
        // null-safe comparison in which two nulls match.
        if (o instanceof LogPushParams) {
            LogPushParams that = (LogPushParams) o;
            return (this.commonParams.equals(that.getCommonParams()))
                 && ((this.defaultChannelName == null) ? (that.getDefaultChannelName() == null) : this.defaultChannelName.equals(that.getDefaultChannelName()))
                 && ((this.customFieldHandler == null) ? (that.getCustomFieldHandler() == null) : this.customFieldHandler.equals(that.getCustomFieldHandler()))
                 && ((this.onGetTokenListener == null) ? (that.getOnGetTokenListener() == null) : this.onGetTokenListener.equals(that.getOnGetTokenListener()))
                 && ((this.onErrorTokenListener == null) ? (that.getOnErrorTokenListener() == null) : this.onErrorTokenListener.equals(that.getOnErrorTokenListener()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in by multiplying the running value by 1000003 and XORing in the
        // field's hash, and a null field contributes 0. Starting from 1, the first step gives
        // 1000003 XOR the commonParams hash, and int overflow in later steps simply wraps.
        int hashCode = 1;
        hashCode *= 1000003;
        hashCode ^= this.commonParams.hashCode();
        hashCode *= 1000003;
        hashCode ^= (defaultChannelName == null) ? 0 : defaultChannelName.hashCode();
        hashCode *= 1000003;
        hashCode ^= (customFieldHandler == null) ? 0 : customFieldHandler.hashCode();
        hashCode *= 1000003;
        hashCode ^= (onGetTokenListener == null) ? 0 : onGetTokenListener.hashCode();
        hashCode *= 1000003;
        hashCode ^= (onErrorTokenListener == null) ? 0 : onErrorTokenListener.hashCode();
        return hashCode;
    }

    @Override
    public final String toString() {
        // Concatenation prints a null field as the text null.
        return "LogPushParams{"
             + "commonParams=" + commonParams + ", "
             + "defaultChannelName=" + defaultChannelName + ", "
             + "customFieldHandler=" + customFieldHandler + ", "
             + "onGetTokenListener=" + onGetTokenListener + ", "
             + "onErrorTokenListener=" + onErrorTokenListener
             + "}";
    }

    /**
     * Setters may be called in any order and more than once, and the last value set wins. Each
     * build call creates a new instance from the current values.
     */
    public static final class LogPushParamsBuilderImpl extends LogPushParamsBuilder {

        private Options commonParams;
        private String defaultChannelName;
        private CustomFieldListener customFieldHandler;
        private OnGetTokenListener onGetTokenListener;
        private OnErrorTokenListener onErrorTokenListener;

        @Override
        public final LogPushParamsBuilder setDefaultChannelName(String defaultChannelName) {
            this.defaultChannelName = defaultChannelName;
            return this;
        }

        @Override
        public final LogPushParamsBuilder setCommonParams(Options commonParams) {
            this.commonParams = commonParams;
            return this;
        }

        @Override
        public final LogPushParamsBuilder setCustomFieldHandler(CustomFieldListener customFieldHandler) {
            this.customFieldHandler = customFieldHandler;
            return this;
        }

        @Override
        public final LogPushParamsBuilder setOnErrorTokenListener(OnErrorTokenListener onErrorTokenListener) {
            this.onErrorTokenListener = onErrorTokenListener;
            return this;
        }

        @Override
        public final LogPushParamsBuilder setOnGetTokenListener(OnGetTokenListener onGetTokenListener) {
            this.onGetTokenListener = onGetTokenListener;
            return this;
        }

        @Override
        public final LogPushParams build() {
            // Collects the names of unset required properties so one exception lists them all.
            // commonParams is the only one checked, which gives the message "Missing required
            // properties: commonParams".
            String missing = "";
            if (commonParams == null) {
                missing += " commonParams";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new LogPushParamsImpl(this.commonParams, this.defaultChannelName, this.customFieldHandler, this.onGetTokenListener, this.onErrorTokenListener);
        }
    }
}
