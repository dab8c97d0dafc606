/*
 * Holds one snapshot of device and app details (advertising id, a millisecond timestamp, app and
 * package names, language, timezone, OS version and device name) and turns it into a flat
 * JSONObject with one key per field. The object is only read after construction, and toJson can be
 * called any number of times.
 */
package net.nortavan.logbase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device features sent as "data" at most once a day. appName is null when there is no app_name
 * string.
 */
final class FeatureRecord {
    private final String advertisingId;
    private final long timestampMillis;
    private final String appName;
    private final String packageName;
    private final String language;
    private final String timezone;
    private final String osVersion;
    private final String deviceName;

    /**
     * Stores each value as given with no checks, so any String field may be null.
     */
    FeatureRecord(String advertisingId, long timestampMillis, String appName, String packageName,
                  String language, String timezone, String osVersion, String deviceName) {
        this.advertisingId = advertisingId;
        this.timestampMillis = timestampMillis;
        this.appName = appName;
        this.packageName = packageName;
        this.language = language;
        this.timezone = timezone;
        this.osVersion = osVersion;
        this.deviceName = deviceName;
    }

    final JSONObject toJson() {
        JSONObject record = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null field such as a missing
            // appName is left out of the JSON rather than written as null.
            record.put("advertisingId", advertisingId);
            record.put("timestampMillis", timestampMillis);
            record.put("appName", appName);
            record.put("packageName", packageName);
            record.put("language", language);
            record.put("timezone", timezone);
            record.put("osVersion", osVersion);
            record.put("deviceName", deviceName);
        } catch (JSONException e) {
            //NOP
        }
        // Returned even if a put threw, in which case it holds only the keys added before the
        // failure.
        return record;
    }
}
