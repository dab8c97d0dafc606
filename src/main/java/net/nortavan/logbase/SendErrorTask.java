/*
 * Builds an error report as JSON for PostJsonTask. It holds the error text, the OS and product
 * fields, and memory figures for the current process read from Debug.MemoryInfo.
 */
package net.nortavan.logbase;

import android.os.Build;
import android.os.Debug;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class SendErrorTask extends PostJsonTask {
    private final String error;

    SendErrorTask(final String error) {
        this.error = error;
    }

    @Override
    protected final JSONObject buildJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("error", error);
        object.put("os", "Android");
        object.put("osVersion", Build.VERSION.RELEASE);
        object.put("name", Build.PRODUCT);
        Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
        // getMemoryInfo fills memInfo in place. The getters below read those figures, which
        // Android reports in kilobytes.
        Debug.getMemoryInfo(memInfo);
        object.put("totalMemory", memInfo.getTotalPss());
        object.put("usedMemory", memInfo.getTotalPrivateDirty());
        object.put("maxMemory", memInfo.getTotalSharedDirty());
        return object;
    }

    @Override
    protected final URL buildUrl() throws MalformedURLException {
        return new URL("https://sdk-api.service.example/error");
    }

    @Override
    public final String getName() {
        return "SendErrorTask";
    }

}
