/*
 * Public LogBrain implementation. Properties go straight to the injected Tagger, and each event
 * with a valid name is queued through EventService using the application context.
 */
package net.nortavan.logbase;

import android.content.Context;

final class LogBrainImpl implements LogBrain {

    private final Context appContext;
    private final Tagger propertyStore;
    @SuppressWarnings("unused")
    private final ContextAware contextHolder;

    LogBrainImpl(final Context context, final Tagger tagger) {
        this.appContext = context.getApplicationContext();
        this.propertyStore = tagger;
        this.contextHolder = new AppContextHolder(context);
        // Stores the first launch time unless one is stored already.
        new PersistentTagStorage(context).saveFirstLaunchTime();
    }

    @Override
    public final LogBrain addProperty(final String key, final String value) {
        this.propertyStore.putTag(key, value);
        return this;
    }

    @Override
    public final void trackEvent(final String eventType, final EventParams params) {
        // An event with an invalid name only produces a warning, and nothing is queued.
        if (!ParamNameValidator.isValidName(eventType)) {
            Logger.infoLogger.warning("LogBrain");
            return;
        }

        EventService.enqueueEvent(this.appContext, eventType, params);
    }
}
