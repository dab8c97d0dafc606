package net.nortavan.logbase;

import android.os.Build;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lombok.NonNull;

/**
 * Validates names and values before delegating, so an invalid name throws IllegalArgumentException
 * from the public method.
 */
abstract class BaseTagger implements Tagger {
    @Override
    public final void addDefaultTags() {
        // The launch time is sent as a Date; the other default tags are strings.
        logWithTime("latest_launch_time", new Date());
        logWithValue("OS", "Android");
        logWithValue("OS_version", Build.VERSION.RELEASE);
        logWithValue("language", Locale.getDefault().getLanguage());
        logWithValue("timezone", TimeZone.getDefault().getID());
        logWithValue("device_name", Build.PRODUCT);
    }

    @Override
    public final void log(@NonNull String name) {
        // log(name) records a removal of the tag, not a put.
        doRemove(TagValidator.validateName(name).getValue());
    }

    @Override
    public final void logWithValue(@NonNull String name, @NonNull String value) {
        doPut(TagValidator.validateName(name).getValue(), TagValidator.validateValue(value).getValue());
    }

    @Override
    public final void logWithTime(@NonNull String name, @NonNull Date value) {
        doPutDate(TagValidator.validateName(name).getValue(), value);
    }

    protected abstract void doRemove(String name);

    protected abstract void doPut(String name, String value);

    protected abstract void doPutDate(String name, Date value);
}
