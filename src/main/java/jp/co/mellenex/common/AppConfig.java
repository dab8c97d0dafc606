/*
 * Reports whether the app is debuggable by testing FLAG_DEBUGGABLE in its application info flags.
 */
package jp.co.mellenex.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppConfig {
    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
