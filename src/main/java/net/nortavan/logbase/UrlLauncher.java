/*
 * Opens a URI with an ACTION_VIEW intent and logs instead of throwing when no activity can be
 * started for it.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lombok.NonNull;

public final class UrlLauncher {

    public static void openUrl(@NonNull final Context context, @NonNull final String uri) {
        openUrl(context, uri, false);
    }

    /**
     * Pass true when the context is not an Activity, because Android then requires
     * FLAG_ACTIVITY_NEW_TASK; the two-argument form passes false.
     */
    public static void openUrl(@NonNull final Context context, @NonNull final String uri, final boolean addFlagActivityNewTask) {
        try {
            startViewIntent(context, uri, addFlagActivityNewTask);
        } catch (RuntimeException e) {
            // Covers ActivityNotFoundException and other runtime failures raised by startActivity.
            Logger.infoLogger.info("IntentUtil");
        }
    }

    private static void startViewIntent(@NonNull final Context context, @NonNull final String uri,
                                        final boolean addFlagActivityNewTask) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (addFlagActivityNewTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
