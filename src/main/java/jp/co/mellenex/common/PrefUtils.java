/*
 * Static helpers that read and write SharedPreferences, either the app's default file or a named
 * private file. Each call opens the file, then reads a value or writes through an Editor with
 * apply. apply updates memory at once and saves to disk in the background. All methods except
 * createKeyValue are static synchronized, so they run one at a time on the class lock. readPref
 * and writePref report to an optional PrefListener.
 */
package jp.co.mellenex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefUtils {
    public static synchronized String getDefaultString(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns null when the key is absent.
        return pref.getString(key, null);
    }

    public static KeyValue createKeyValue(String key, String value) {
        KeyValue kv = new KeyValue();

        kv.key = key;
        kv.value = value;

        return kv;
    }

    public static synchronized void setBoolean(Context context, String fileName, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * values must hold at least two entries, or values[1] throws ArrayIndexOutOfBoundsException;
     * any entries beyond two are ignored.
     */
    public static synchronized void setStrings(Context context, String fileName, KeyValue[] values) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Only the first two entries are written
        int count = 2;

        for (int i = 0; i < count; i++) {
            KeyValue kv = values[i];

            editor.putString(kv.key, kv.value);
        }

        editor.apply();
    }

    public static synchronized void readPref(Context context, PrefListener prefListener, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        // contains lets the listener tell a missing key from a stored 0, because getInt returns 0
        // for both.
        if (prefListener != null)
            prefListener.onPrefRead(pref.contains(key), key, pref.getInt(key, 0));
    }
    
    public static synchronized void writePref(Context context, PrefListener prefListener, String fileName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key, value);
        editor.apply();

        // The listener fires after apply, when the new value can already be read back but may not
        // yet be on disk.
        if (prefListener != null)
            prefListener.onPrefWritten(key);
    }

    public static synchronized boolean getBoolean(Context context, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // Returns false when the key is absent.
        return pref.getBoolean(key, false);
    }

    public static synchronized String getString(Context context, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public static synchronized void setDefaultString(Context context, String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static final class KeyValue {
        public String key;
        public String value;
    }
}
