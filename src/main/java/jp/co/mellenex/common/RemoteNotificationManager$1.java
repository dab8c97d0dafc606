/*
 * Callback that, when task.b() is true and task.d() returns non-null, hands that value's b()
 * string to RemoteNotificationManager.updateToken.
 */
package jp.co.mellenex.common;

import com.google.android.gms.d.c;
import com.google.android.gms.d.h;
import com.google.firebase.iid.w;

public final class RemoteNotificationManager$1 implements c<w> {
    final RemoteNotificationManager manager;

    public RemoteNotificationManager$1(RemoteNotificationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void a(h<w> task) {
        if (task.b()) {
            w instanceId = task.d();
            // A null result skips the update, so the manager keeps its previous token.
            if (instanceId != null) {
                String token = instanceId.b();
                manager.updateToken(token);
            }
        } else {
            new StringBuilder("getInstanceId failed: ").append(task.e());
        }
    }
}
