/*
 * Stores enums in SharedPreferences by constant name and reads them back, returning null for a
 * name that is absent or unknown.
 */
package net.nortavan.logbase;

import android.content.SharedPreferences;

final class PreferencesUtil {

    static <T extends Enum<T>> SharedPreferences.Editor putEnum(
            final SharedPreferences.Editor editor,
            final String key,
            final T value) {
        // A null value writes null, which the editor treats the same as removing the key.
        return editor.putString(key, value != null ? value.name() : null);
    }

    static <T extends Enum<T>> T getEnum(
            final SharedPreferences prefs,
            final String key,
            final Class<T> clazz) {
        final String name = prefs.getString(key, null);
        if (name == null) {
            return null;
        }
        // When a stored name no longer matches any constant, valueOf throws; the failure is logged
        // and read as null.
        try {
            return Enum.valueOf(clazz, name);
        } catch (RuntimeException e) {
            Logger.silentLogger.logError("PreferencesUtil");
            return null;
        }
    }

}
