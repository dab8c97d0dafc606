/*
 * Posts the authentication parameters built from Settings and DeviceId to baseUrl + "/device".
 * Unlike SendOpenTask it sends no token field; the body holds only what
 * RequestParams.addAuthParams adds. Both arguments are null-checked at construction, so a failure
 * surfaces there rather than when the JSON or URL is built.
 */
package net.nortavan.logpush;

import java.net.MalformedURLException;
import java.net.URL;

import lombok.NonNull;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.PostJsonTask;
import net.nortavan.logbase.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

final class SendTokenTask extends PostJsonTask {
    private final Settings settings;
    private final DeviceId deviceId;

    SendTokenTask(@NonNull Settings settings, @NonNull DeviceId deviceId) {
        if (settings == null) {
            throw new NullPointerException("settings");
        } else if (deviceId == null) {
            throw new NullPointerException("deviceId");
        }
        this.settings = settings;
        this.deviceId = deviceId;
    }

    /**
     * 送信するJSONをビルドする
     * @return JSON Object
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        final JSONObject json = new JSONObject();
        RequestParams.addAuthParams(json, settings.applicationId, settings.secretKey, deviceId);
        return json;
    }

    /**
     * URLをビルドする
     * @return URL
     */
    @Override
    public URL buildUrl() throws MalformedURLException {
        // E.g. a baseUrl of "x" yields "x/device"; a baseUrl that does not form a valid URL throws
        // MalformedURLException here.
        return new URL(settings.baseUrl + "/device");
    }

    @Override
    public String getName() {
        return "SendTokenTask";
    }
}
