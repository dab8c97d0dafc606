/* Stand-in for the SmartBeat SDK (crash reporting service, not rebuilt): records what it is given. */
package com.smrtbeat;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each call's arguments in public static fields, where other code can read back the key,
 * filter, user id, breadcrumbs and extra data.
 */
public class SmartBeat {
    public static String apiKey;
    public static String logCatFilter;
    public static boolean enabled;
    public static String userId;
    public static final List<String> breadcrumbs = new ArrayList<>();
    public static final Map<String, String> extraData = new LinkedHashMap<>();

    public static void initAndStartSession(Application application, String key) { apiKey = key; enabled = true; }
    public static void enableLogCat(String filter) { logCatFilter = filter; }
    public static boolean isEnabled() { return enabled; }
    public static void enable() { enabled = true; }
    public static void disable() { enabled = false; }
    public static void setUserId(String id) { userId = id; }
    public static void leaveBreadcrumbs(String log) { breadcrumbs.add(log); }
    public static void addExtraData(String key, String value) { extraData.put(key, value); }
}
