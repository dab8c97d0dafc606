/*
 * Validates tag names and values, then hands the checked results to the abstract doRemove, doPut
 * and doPutDate hooks that subclasses implement. The public methods are final, so every subclass
 * receives names that passed TagValidator and string values trimmed to its limit. A bad name
 * throws IllegalArgumentException before any hook runs.
 */
package net.nortavan.logbase;

import android.os.Build;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import lombok.NonNull;

abstract class BaseTagger implements Tagger {
    @Override
    public final void addDefaultTags() {
        // Goes through putDateTag and putTag, so the default tags are validated like a caller's
        // tags.
        putDateTag("latest_launch_time", new Date());
        putTag("OS", "Android");
        putTag("OS_version", Build.VERSION.RELEASE);
        putTag("language", Locale.getDefault().getLanguage());
        putTag("timezone", TimeZone.getDefault().getID());
        putTag("device_name", Build.PRODUCT);
    }

    @Override
    public final void removeTag(@NonNull String name) {
        doRemove(TagValidator.validateName(name).getValue());
    }

    @Override
    public final void putTag(@NonNull String name, @NonNull String value) {
        doPut(TagValidator.validateName(name).getValue(), TagValidator.validateValue(value).getValue());
    }

    @Override
    public final void putDateTag(@NonNull String name, @NonNull Date value) {
        doPutDate(TagValidator.validateName(name).getValue(), value);
    }

    protected abstract void doRemove(String name);

    protected abstract void doPut(String name, String value);

    protected abstract void doPutDate(String name, Date value);
}
