/*
 * Adds the application credentials and the device-id fields to the given JSON object and returns
 * that same object.
 */
package net.nortavan.logbase;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParams {

    public static JSONObject addAuthParams(@NonNull JSONObject json,
                                           @NonNull String applicationId,
                                           @NonNull String secretKey,
                                           @NonNull DeviceId deviceId) throws JSONException {
        json.put("applicationId", applicationId);
        json.put("secretKey", secretKey);
        json.put("platform", deviceId.getPlatform().name());
        json.put("token", deviceId.getToken());
        // Environment is optional. When it is null the key is left out; otherwise, for example,
        // Production is written as "production".
        final Environment env = deviceId.getEnvironment();
        if (env != null) {
            json.put("environment", env.name().toLowerCase());
        }
        return json;
    }

}
