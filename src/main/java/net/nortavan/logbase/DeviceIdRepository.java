/*
 * Stores the current device id, its migration flag and a separate UUID id.
 */
package net.nortavan.logbase;

public interface DeviceIdRepository {

    DeviceId getDeviceId();

    void saveDeviceId(DeviceId deviceId);

    int getMigrationFlag();

    void markMigrated();

    DeviceId getUuid();

    void saveUuid(DeviceId deviceId);

    void clear();
}
