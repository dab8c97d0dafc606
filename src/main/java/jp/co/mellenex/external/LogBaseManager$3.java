package jp.co.mellenex.external;

import net.nortavan.logbase.n;
import net.nortavan.logbase.o;

public final class LogBaseManager$3 implements o {
    final LogBaseManager manager;

    public LogBaseManager$3(LogBaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(n deviceId) {
        StringBuilder sb = new StringBuilder();

        sb.append("DeviceIdCallback:[onCreate] ");
        sb.append(deviceId.b());

        // With no listener registered, the created device id is not passed on.
        if (this.manager.deviceIdListener != null) {
            this.manager.deviceIdListener.onDeviceIdCreated(deviceId.b());
        }
    }

    @Override
    public final void a(n oldDeviceId, n newDeviceId) {
        StringBuilder sb = new StringBuilder();

        sb.append("DeviceIdCallback:[onChange] from: ");
        sb.append(oldDeviceId.b());
        sb.append(", to: ");
        sb.append(newDeviceId.b());

        // The old and new ids are passed in that order, matching the parameters of
        // onDeviceIdChanged.
        if (this.manager.deviceIdListener != null) {
            this.manager.deviceIdListener.onDeviceIdChanged(oldDeviceId.b(), newDeviceId.b());
        }
    }
}
