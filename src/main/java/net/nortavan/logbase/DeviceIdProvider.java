/*
 * Reads, sets and lazily creates device ids, resetting them when app settings change.
 */
package net.nortavan.logbase;

public interface DeviceIdProvider {

    void onSettingsChanged(String applicationId, Environment environment);

    DeviceId getValidStoredDeviceId();

    DeviceId getOrCreateUuid();

    DeviceId getDeviceId();

    void setDeviceId(DeviceId deviceId);
}
