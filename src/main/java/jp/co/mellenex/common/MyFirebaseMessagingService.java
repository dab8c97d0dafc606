/*
 * Builds and posts a notification from an incoming message object, taking the title and body
 * either from its notification part or, failing that, from the data map's "title" and "body" keys,
 * with "message" as the fallback body. Nothing is shown unless a body is found. Every data entry
 * is copied as an extra into the intent passed to NotificationBuilder.build, whose result
 * NotificationBuilder.show displays.
 */
package jp.co.mellenex.common;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.n;
import com.google.firebase.messaging.o;

import java.util.Map;

import jp.co.mellenex.notification.NotificationContent;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMessagingService";

    @Override
    public final void a(o message) {
        super.a(message);

        new StringBuilder("onMessageReceived: ").append(message);

        NotificationContent notificationContent = null;
        // create the notification part when the payload carries one
        if (message.b == null && n.a(message.a)) {
            message.b = new o.a_2(new n(message.a), (byte) 0);
        }
        if (message.b != null) {
            // Notification message
            o.a_2 notification = message.b;

               notificationContent = new NotificationContent(
                    notification.a, notification.b);
        } else {
            // Data message
            Map<String, String> data = message.a();
            if (data.size() > 0) {
                // For example, data {"title":"Hi","message":"Sale"} has no "body", so the body
                // becomes "Sale"; an empty map leaves notificationContent null.
                String title = data.get("title");
                String body = data.get("body");
                notificationContent = new NotificationContent(
                        title, body == null ? data.get("message") : body);
            }
        }

        // A null title is still allowed, but a null body drops the message.
        if (notificationContent != null && notificationContent.body != null) {
            new StringBuilder("Data: ").append(message.a());
            // copy the data payload into the intent extras
            Intent intent = new Intent();
            // Extras always come from the data map, even when the text came from the notification
            // part.
            for (Map.Entry<String, String> entry : message.a().entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }

            NotificationBuilder.show(this, NotificationBuilder.build(this, intent,
                    notificationContent));
        }
    }

    @Override
    public void a(String newToken) {
        // The override only passes the new token to the superclass.
        super.a(newToken);
    }
}
