/*
 * Remembers the last applicationId and environment, so a change between runs can be detected and
 * the stored device ids reset.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last applicationId and environment in the private preferences file
 * "net.nortavan.logbase.changeDetector".
 */
final class SharedPrefsChangeDetector implements ChangeDetector {

    private final SharedPreferences prefs;

    SharedPrefsChangeDetector(final Context context) {
        this(context, "net.nortavan.logbase.changeDetector");
    }

    private SharedPrefsChangeDetector(final Context context, final String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public final boolean hasChanged(String applicationId, Environment environment) {
        String previousApplicationId = prefs.getString("applicationId", null);
        Environment previousEnvironment = PreferencesUtil.getEnum(prefs, "environment", Environment.class);
        // True when the ids differ, with two nulls treated as equal, or when the environments are
        // not the same constant. On first run nothing is stored, so previousApplicationId is null
        // and any non-null applicationId counts as a change.
        return (applicationId != previousApplicationId && (applicationId == null || !applicationId.equals(previousApplicationId)))
                || environment != previousEnvironment;
    }

    @Override
    public final void saveState(String applicationId, Environment environment) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("applicationId", applicationId);
        PreferencesUtil.putEnum(editor, "environment", environment);
        // apply writes to disk in the background, while the in-memory values change at once for
        // the next hasChanged.
        editor.apply();
    }
}
