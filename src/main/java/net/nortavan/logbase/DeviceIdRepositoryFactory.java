/*
 * Builds the shared-preferences DeviceIdRepository for a context.
 */
package net.nortavan.logbase;

import android.content.Context;

public final class DeviceIdRepositoryFactory {

    public static DeviceIdRepository create(Context context) {
        return new SharedPrefsDeviceIdRepository(context);
    }
}
