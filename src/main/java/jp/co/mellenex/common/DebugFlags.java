/*
 * Global debug switch; ScreenshotSaver copies it once when it is constructed.
 */
package jp.co.mellenex.common;

public final class DebugFlags {
    public static boolean enabled;
}
