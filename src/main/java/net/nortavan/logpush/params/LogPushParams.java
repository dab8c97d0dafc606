/*
 * Declares the push-logging settings as abstract getters: common options, a default channel name,
 * a custom field handler and two token callbacks. It pairs them with an abstract builder whose
 * setters each return the builder and whose build produces the settings.
 */
package net.nortavan.logpush.params;

import net.nortavan.logbase.Options;
import net.nortavan.logpush.CustomFieldListener;
import net.nortavan.logpush.OnErrorTokenListener;
import net.nortavan.logpush.OnGetTokenListener;

public abstract class LogPushParams {
    public abstract Options getCommonParams();
    public abstract String getDefaultChannelName();
    public abstract CustomFieldListener getCustomFieldHandler();
    public abstract OnGetTokenListener getOnGetTokenListener();
    public abstract OnErrorTokenListener getOnErrorTokenListener();
    /**
     * Subclasses decide which values build requires and whether it rejects a builder that lacks
     * them.
     */
    public abstract static class LogPushParamsBuilder {
        public abstract LogPushParamsBuilder setCommonParams(Options commonParams);
        public abstract LogPushParamsBuilder setCustomFieldHandler(CustomFieldListener customFieldHandler);
        public abstract LogPushParamsBuilder setDefaultChannelName(String defaultChannelName);
        public abstract LogPushParamsBuilder setOnGetTokenListener(OnGetTokenListener onGetTokenListener);
        public abstract LogPushParamsBuilder setOnErrorTokenListener(OnErrorTokenListener onErrorTokenListener);
        public abstract LogPushParams build();
    }
}
