/*
 * Read-only setup settings with an abstract Builder; the getters have no matching setters, so
 * every value is fixed through the Builder before build.
 */
package net.nortavan.logbase;

import android.app.Activity;

/**
 * Settings read at setup: application, credentials, environment, device-tag flag, server URL, and a
 * listener for device id creation and change.
 */
public abstract class Options {

    public abstract Activity getActivity();

    public abstract String getApplicationId();

    public abstract String getSecretKey();

    public abstract Environment getEnvironment();

    public abstract boolean isEnableDeviceTag();

    public abstract String getBaseUrl();

    /**
     * DeviceIdCallbackManager.registerCallback ignores a null callback, so returning null here
     * registers no listener.
     */
    public abstract DeviceIdCallback getDeviceIdCallback();

    /**
     * Every setter returns a Builder, so calls chain and end in build.
     */
    public abstract static class Builder {
        public abstract Builder setActivity(Activity activity);

        public abstract Builder setApplicationId(String applicationId);

        public abstract Builder setSecretKey(String secretKey);

        public abstract Builder setEnvironment(Environment environment);

        public abstract Builder setEnableDeviceTag(boolean enableDeviceTag);

        public abstract Builder setBaseUrl(String baseUrl);

        public abstract Builder setDeviceIdCallback(DeviceIdCallback deviceIdCallback);

        public abstract Options build();
    }
}
