/*
 * Identifies a device by platform and token, with an environment that may be null, as for UUID
 * ids; of builds the value.
 */
package net.nortavan.logbase;

public abstract class DeviceId {

    public static DeviceId of(DevicePlatform platform, String token, Environment environment) {
        return new DeviceIdValue(platform, token, environment);
    }

    public abstract DevicePlatform getPlatform();

    public abstract String getToken();

    public abstract Environment getEnvironment();
}
