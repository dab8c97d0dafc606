/*
 * Listener told when a device id is first stored and when it is replaced.
 */
package net.nortavan.logbase;

public interface DeviceIdCallback {

    void onCreate(DeviceId deviceId);

    void onChange(DeviceId fromDeviceId, DeviceId toDeviceId);
}
