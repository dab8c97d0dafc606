/*
 * Firebase messaging service built on LogBaseMessagingService that passes each message to its
 * parent. It exposes the client and deviceIdListener fields that DeviceIdHandler reads.
 */
package jp.co.mellenex.external;

import com.google.firebase.messaging.RemoteMessage;

import net.nortavan.logbase.params.LogBaseServicesBase;
import net.nortavan.logpush.LogBaseMessagingService;

public class LogBaseManager extends LogBaseMessagingService {
    static String TAG = "LogBaseManager";

    public LogBaseServicesBase client;

    public DeviceIdListener deviceIdListener;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
    }
}
