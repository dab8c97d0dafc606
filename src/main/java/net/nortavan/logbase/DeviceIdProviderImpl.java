/*
 * Keeps the current device id in a DeviceIdRepository and announces its creation and replacement
 * through DeviceIdCallbackManager broadcasts. onSettingsChanged wipes the repository when
 * applicationId or environment differs from the last saved pair. After a wipe, the next
 * getDeviceId makes and stores a fresh UUID id and broadcasts its creation.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.Intent;

final class DeviceIdProviderImpl implements DeviceIdProvider {

    private final DeviceIdCallbackManager callbackManager;
    private final DeviceIdRepository repository;
    private final ChangeDetector changeDetector;

    DeviceIdProviderImpl(final Context context) {
        this(new DeviceIdCallbackManager(context), DeviceIdRepositoryFactory.create(context), new SharedPrefsChangeDetector(context));
    }

    private DeviceIdProviderImpl(final DeviceIdCallbackManager callbackManager, final DeviceIdRepository repository, final ChangeDetector changeDetector) {
        this.callbackManager = callbackManager;
        this.repository = repository;
        this.changeDetector = changeDetector;
    }

    @Override
    public final DeviceId getDeviceId() {
        // When no id is stored, a new UUID id is created, saved and announced as created, and
        // later calls return that saved id.
        DeviceId deviceId = this.repository.getDeviceId();
        if (deviceId != null) {
            return deviceId;
        } else {
            DeviceId uuid = UuidDeviceIdFactory.create();
            this.repository.saveDeviceId(uuid);
            this.callbackManager.broadcastCreate(uuid);
            return uuid;
        }
    }

    @Override
    public final void onSettingsChanged(String applicationId, Environment environment) {
        if (this.changeDetector.hasChanged(applicationId, environment)) {
            this.repository.clear();
        }
        // The pair is saved on every call, changed or not, so the next call with the same pair
        // leaves the ids in place.
        changeDetector.saveState(applicationId, environment);
    }

    @Override
    public final void setDeviceId(DeviceId deviceId) {
        // The old id is read before saving. A null old id means a creation broadcast, a different
        // id means a change broadcast, and an equal id sends nothing. With the preferences
        // repository, saving also removes the migration flag in every case.
        DeviceId prevDeviceId = this.repository.getDeviceId();
        this.repository.saveDeviceId(deviceId);
        if (prevDeviceId == null) {
            this.callbackManager.broadcastCreate(deviceId);
        } else {
            if (!prevDeviceId.equals(deviceId)) {
                Logger.silentLogger.info("DeviceIdCallbackManager");
                Intent intent = new Intent("net.nortavan.logbase.ACTION_DEVICE_ID_ON_CHANGE");
                intent.putExtra("FROM_DEVICE_ID", DeviceIdSerializer.serialize(prevDeviceId));
                intent.putExtra("TO_DEVICE_ID", DeviceIdSerializer.serialize(deviceId));
                this.callbackManager.broadcastManager.sendBroadcast(intent);
            }
        }
    }

    @Override
    public final DeviceId getValidStoredDeviceId() {
        DeviceId storedId = this.repository.getDeviceId();
        int migrationFlag = this.repository.getMigrationFlag();
        // Only an Android id that has no migration flag set is returned
        return storedId != null && storedId.getPlatform().isAndroid() && (migrationFlag & 3) == 0 ? storedId : null;
    }

    @Override
    public final DeviceId getOrCreateUuid() {
        // The UUID id is stored apart from the current id, so setDeviceId leaves it alone. Only
        // clear removes it.
        DeviceId uuid = this.repository.getUuid();
        if (uuid != null) {
            return uuid;
        } else {
            uuid = UuidDeviceIdFactory.create();
            this.repository.saveUuid(uuid);
            return uuid;
        }
    }
}
