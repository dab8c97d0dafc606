/*
 * Makes a new device id from a random UUID string, with platform UUID and no environment.
 */
package net.nortavan.logbase;

import java.util.UUID;

public final class UuidDeviceIdFactory {

    public static DeviceId create() {
        String uuid = UUID.randomUUID().toString();
        return DeviceId.of(DevicePlatform.UUID, uuid, null);
    }
}
