/* Stand-in for the Adjust SDK (ad attribution service, not rebuilt): records what it is given. */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static AdjustConfig config;
    public static int resumed;
    public static int paused;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<Uri> openedUrls = new ArrayList<>();
    public static String pushToken;

    /**
     * This only keeps the config, where the SDK would check it and start tracking sessions.
     */
    public static void onCreate(AdjustConfig adjustConfig) { config = adjustConfig; }
    public static void onResume() { resumed++; }
    public static void onPause() { paused++; }
    public static void trackEvent(AdjustEvent event) { events.add(event); }
    public static void appWillOpenUrl(Uri url, Context context) { openedUrls.add(url); }
    public static void setPushToken(String token, Context context) { pushToken = token; }
}
