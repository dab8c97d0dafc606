/*
 * Builds the default DeviceIdProvider, backed by shared preferences, for a context.
 */
package net.nortavan.logbase;

import android.content.Context;

public final class DeviceIdProviderFactory {

    public static DeviceIdProvider create(Context context) {
        return new DeviceIdProviderImpl(context);
    }
}
