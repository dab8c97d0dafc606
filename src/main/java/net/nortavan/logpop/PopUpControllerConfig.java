/*
 * Abstract configuration for PopUpControllers. It holds the base-library Options, an optional
 * listener and the LogBrain, and it builds through an abstract Builder. getContext derives the
 * application context from the activity inside the Options.
 */
package net.nortavan.logpop;

import android.content.Context;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Options;

/**
 * Configuration for PopUpControllers. getLogBrain supplies the LogBrain the controller uses
 * for analytics.
 */
public abstract class PopUpControllerConfig {
    public abstract Options getSettings();
    public abstract PopUpListener getListener();
    public abstract LogBrain getLogBrain();

    public abstract static class Builder {
        public abstract Builder setLogBrain(LogBrain logBrain);
        public abstract Builder setSettings(Options settings);
        public abstract Builder setListener(PopUpListener listener);
        public abstract PopUpControllerConfig build();
    }

    final Context getContext() {
        // Uses the application context rather than the Activity, so long-lived objects such as the
        // controller's receivers do not hold on to the Activity.
        return getSettings().getActivity().getApplicationContext();
    }
}
