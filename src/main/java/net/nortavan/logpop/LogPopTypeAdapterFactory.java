package net.nortavan.logpop;

import com.google.gson.TypeAdapterFactory;

/**
 * Gson factory for the pop-up model classes.
 */
public abstract class LogPopTypeAdapterFactory implements TypeAdapterFactory {
    public static TypeAdapterFactory create() {
        return new AutoValueGson_LogPopTypeAdapterFactory();
    }
}
