package jp.co.mellenex.external;

import net.nortavan.logbase.params.d;
import net.nortavan.logpush.LogBaseMessagingService;

public class LogBaseManager extends LogBaseMessagingService {
    static String TAG = "LogBaseManager";

    public d logBase;

    /**
     * May stay null, and the device id callbacks check for that before forwarding.
     */
    public DeviceIdListener deviceIdListener;

    @Override
    public final void a(com.google.firebase.messaging.c remoteMessage) {
        super.a(remoteMessage);
    }
}
