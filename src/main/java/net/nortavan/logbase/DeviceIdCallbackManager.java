/*
 * Carries device id events inside the app process over LocalBroadcastManager. Ids travel as
 * strings made by DeviceIdSerializer under the two action names used below. broadcastCreate sends
 * the creation event, while DeviceIdProviderImpl.setDeviceId sends the change event through the
 * broadcastManager field. registerCallback turns those broadcasts back into DeviceId values and
 * hands each call to MainThreadPoster. Local broadcasts are not sticky, so a callback only hears
 * events sent after it registers.
 */
package net.nortavan.logbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

final class DeviceIdCallbackManager {

    /**
     * Package-visible; DeviceIdProviderImpl.setDeviceId sends the change broadcast through it, so
     * both events pass through one manager.
     */
    final LocalBroadcastManager broadcastManager;
    private final DeviceIdSerializer serializer;

    DeviceIdCallbackManager(Context context) {
        this(context, new DeviceIdSerializer());
    }

    private DeviceIdCallbackManager(Context context, DeviceIdSerializer serializer) {
        this(LocalBroadcastManager.getInstance(context), serializer);
    }

    private DeviceIdCallbackManager(LocalBroadcastManager broadcastManager, DeviceIdSerializer serializer) {
        this.broadcastManager = broadcastManager;
        this.serializer = serializer;
    }

    final void broadcastCreate(DeviceId deviceId) {
        Logger.silentLogger.info("DeviceIdCallbackManager");
        Intent intent = new Intent("net.nortavan.logbase.ACTION_DEVICE_ID_ON_CREATE");
        // The id goes under the DEVICE_ID extra, which is the key the creation receiver in
        // registerCallback reads.
        intent.putExtra("DEVICE_ID", DeviceIdSerializer.serialize(deviceId));
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Each call registers two new receivers, one for the creation action and one for the change
     * action. Registering the same callback twice therefore delivers every event twice. A null
     * callback registers nothing.
     */
    final void registerCallback(final DeviceIdCallback callback) {
        if (callback == null) {
            return;
        }
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final DeviceId deviceId = DeviceIdSerializer.deserialize(intent.getStringExtra("DEVICE_ID"));
                // An extra that does not deserialize to an id is dropped, and the callback is not
                // called.
                if (deviceId != null) {
                    try {
                        // The callback is handed to MainThreadPoster.post rather than run inside
                        // the receiver. A false result means it was not queued and is logged.
                        if (!MainThreadPoster.post(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onCreate(deviceId);
                            }
                        })) {
                            Logger.infoLogger.error("DeviceIdCallbackManager");
                        }
                    } catch (RuntimeException e) {
                        Logger.infoLogger.logError("DeviceIdCallbackManager");
                    }
                }
            }
        }, new IntentFilter("net.nortavan.logbase.ACTION_DEVICE_ID_ON_CREATE"));
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final DeviceId fromDeviceId = DeviceIdSerializer.deserialize(intent.getStringExtra("FROM_DEVICE_ID"));
                final DeviceId toDeviceId = DeviceIdSerializer.deserialize(intent.getStringExtra("TO_DEVICE_ID"));
                // Both ids must deserialize; if either fails, the whole event is dropped.
                if (fromDeviceId != null && toDeviceId != null) {
                    try {
                        if (!MainThreadPoster.post(new Runnable() {
                            @Override
                            public final void run() {
                                callback.onChange(fromDeviceId, toDeviceId);
                            }
                        })) {
                            Logger.infoLogger.error("DeviceIdCallbackManager");
                        }
                    } catch (RuntimeException e) {
                        Logger.infoLogger.logError("DeviceIdCallbackManager");
                    }
                }
            }
        }, new IntentFilter("net.nortavan.logbase.ACTION_DEVICE_ID_ON_CHANGE"));
    }
}
