/*
 * Static access point for a lazily created, shared DrawableProvider, plus small factories for URLs
 * and rule storage.
 */
package net.nortavan.logpop;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public final class DrawableProviderHolder {
    private static DrawableProvider instance = null;
    /**
     * Synchronized, so threads making the first call at the same moment still end up with a single
     * DrawableCache.
     */
    public static synchronized DrawableProvider getInstance() {
        if (instance == null) {
            instance = new DrawableCache((byte) 0);
        }
        return instance;
    }

    public static URL toUrl(String url) throws MalformedURLException {
        // Throws MalformedURLException for any string that java.net.URL cannot parse.
        return new URL(url);
    }

    static MessageRuleStorage createRuleStorage(Context context) {
        return new PrefsRuleStorage(context);
    }
}
