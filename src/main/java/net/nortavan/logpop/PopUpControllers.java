/*
 * Lazily creates the single PopUpController. The first call initializes the base library with the
 * options and builds the controller. On API 15 and up it also starts an asynchronous fetch of
 * message rules.
 */
package net.nortavan.logpop;

import android.os.Build;
import android.os.Bundle;

import net.nortavan.logbase.LogPushInitializer;
import net.nortavan.logbase.Options;

public final class PopUpControllers {
    private static PopUpController instance = null;

    /** Singleton provider. */
    public static synchronized PopUpController getController(PopUpControllerConfig config) {
        // Later calls return the existing controller, and their config is ignored entirely.
        if (instance != null) {
            return instance;
        }
        LogPushInitializer.initialize(config.getSettings());
        instance = new PopUpController(config, config.getLogBrain());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Options settings = config.getSettings();
            // The bundle carries the application id, key, environment and base URL from the
            // options, for the update service.
            final Bundle intentData =
                    MessageRuleUpdateService.createArgsBundle(
                            settings.getApplicationId(),
                            settings.getSecretKey(),
                            settings.getEnvironment(),
                            settings.getBaseUrl());
            MessageRuleUpdateService.startFetchAsync(config.getContext(), intentData);
        }
        return instance;
    }
}
