/*
 * Keeps the application context obtained from the given context, never the caller's own context
 * object.
 */
package net.nortavan.logbase;

import android.content.Context;

final class AppContextHolder implements ContextAware {

    private final Context appContext;

    AppContextHolder(final Context context) {
        this.appContext = context.getApplicationContext();
    }
}
