/*
 * Opens the app-private SharedPreferences file named by PREFS_NAME and makes it available to code
 * in this package.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;

final class SdkPreferences {

    private static final String PREFS_NAME = "LogPushSDK";

    final SharedPreferences prefs;

    SdkPreferences(final Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

}
