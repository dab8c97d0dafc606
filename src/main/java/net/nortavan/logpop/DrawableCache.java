/*
 * DrawableProvider that answers lookups from an in-memory HashMap keyed by the URL string.
 */
package net.nortavan.logpop;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

/** Holds Drawable cache. */
public final class DrawableCache implements DrawableProvider {
    private DrawableCache() {
        this.cache = new HashMap<>();
        this.maxAgeMillis = 60 * 1000;
        this.timestamp = 0;
    }

    public DrawableCache(byte ignored) {
        this();
    }

    @Override
    public Drawable getDrawable(String urlString) {
        // Returns null for any URL that has no entry in the map.
        return this.cache.get(urlString);
    }

    private final long maxAgeMillis;
    private long timestamp;
    private HashMap<String, Drawable> cache;
}
