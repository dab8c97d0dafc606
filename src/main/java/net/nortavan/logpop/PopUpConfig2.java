package net.nortavan.logpop;

import android.content.Context;

import net.nortavan.logbase.LogBrain;
import net.nortavan.logbase.Options;

/**
 * Configuration for PopUpControllers. getDefaultButton supplies the LogBrain the controller uses
 * for analytics.
 */
public abstract class PopUpConfig2 {
    public abstract Options getSettings();
    public abstract PopUpListener getListener();
    public abstract LogBrain getDefaultButton();

    public abstract static class Builder {
        public abstract Builder setDefaultButton(LogBrain defaultButton);
        public abstract Builder setSettings(Options settings);
        public abstract Builder setListener(PopUpListener l);
        public abstract PopUpConfig2 build();
    }

    /**
     * Returns the application context, so the activity from Options is not held by long-lived
     * objects.
     */
    final Context getContext() {
        return getSettings().getActivity().getApplicationContext();
    }
}
