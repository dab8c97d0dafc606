/*
 * Callback pair that PrefUtils.readPref and writePref report their results to.
 */
package jp.co.mellenex.common;

public interface PrefListener {
    void onPrefRead(boolean exist, String key, int value);
    void onPrefWritten(String key);
}
