/*
 * Abstract source of the context, application id, secret key, base URL and environment.
 */
package net.nortavan.logbase;

import android.content.Context;

abstract class AppConfig {
    abstract Context getContext();

    abstract String getApplicationId();

    abstract String getSecretKey();

    abstract String getBaseUrl();

    abstract Environment getEnvironment();
}
