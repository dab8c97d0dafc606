/*
 * Relays LogBase device-id callbacks to the manager's deviceIdListener as token strings. When that
 * listener is null, the event is dropped.
 */
package jp.co.mellenex.external;

import net.nortavan.logbase.DeviceId;
import net.nortavan.logbase.DeviceIdCallback;

public final class DeviceIdHandler implements DeviceIdCallback {
    final LogBaseManager manager;

    public DeviceIdHandler(LogBaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCreate(DeviceId deviceId) {
        if (this.manager.deviceIdListener != null) {
            this.manager.deviceIdListener.onDeviceIdCreated(deviceId.getToken());
        }
    }

    @Override
    public final void onChange(DeviceId oldDeviceId, DeviceId newDeviceId) {
        // The listener is read on each callback, so one set after construction still receives
        // later events.
        if (this.manager.deviceIdListener != null) {
            this.manager.deviceIdListener.onDeviceIdChanged(oldDeviceId.getToken(), newDeviceId.getToken());
        }
    }
}
