/*
 * Posts to baseUrl + "/device/open" a JSON body made of the authentication parameters from
 * Settings and DeviceId plus the device's push token. The three values are captured at
 * construction and read only when the body and URL are built, so the given Settings decides which
 * server and credentials are used.
 */
package net.nortavan.logpush;

import java.net.MalformedURLException;
import java.net.URL;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.PostJsonTask;
import net.nortavan.logbase.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

final class SendOpenTask extends PostJsonTask {
    private final Settings settings;
    private final DeviceId deviceId;
    private final String pushToken;

    SendOpenTask(Settings settings, DeviceId deviceId, String pushToken) {
        this.settings = settings;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
    }

    /**
     * 送信するJSONをビルドする
     * @return JSON Object
     */
    @Override
    public JSONObject buildJson() throws JSONException {
        final JSONObject json = new JSONObject();
        RequestParams.addAuthParams(json, settings.applicationId, settings.secretKey, deviceId);
        // org.json drops a key put with a null value, so a null pushToken leaves pushToken out of
        // the body.
        json.put("pushToken", pushToken);
        return json;
    }

    /**
     * URLをビルドする
     * @return URL
     */
    @Override
    public URL buildUrl() throws MalformedURLException {
        return new URL(settings.baseUrl + "/device/open");
    }

    @Override
    public String getName() {
        return "SendOpenTask";
    }
}
