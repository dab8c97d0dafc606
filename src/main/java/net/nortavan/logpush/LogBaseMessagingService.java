/*
 * Receives Firebase data messages and parses the JSON under the logpush key. When that yields a
 * message text, it posts a notification whose intent carries the raw logpush string. With a big
 * picture URL, BigPictureNotificationTask fetches the image asynchronously before showing the
 * notification. Otherwise the notification is built and shown at once with no image.
 */
package net.nortavan.logpush;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.nortavan.logbase.Logger;

public class LogBaseMessagingService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
    Logger.silentLogger.verbose("LPFirebaseMessaging");

    Map<String, String> data = remoteMessage.getData();
    LogPushMessage message;
    if (data.size() > 0) {
      String rawMessage = data.get("logpush");
      if (rawMessage != null) {
        message = LogPushMessage.parse(rawMessage);
      } else {
        Logger.silentLogger.verbose("LPMessage");
        message = null;
      }
    } else {
      message = null;
    }
    // Payloads without a push_token or a message field are dropped here, because parse returns
    // null when push_token is missing.
    if (message == null || message.message == null) {
      return;
    }

    Intent intent = new Intent();
    String logpushField = remoteMessage.getData().get("logpush");
    intent.putExtra("logpush", logpushField);

    new MessagingHelper();
    if (message == null) {
      throw new NullPointerException("message");
    }
    String bigPictureUrl = message.bigPictureUrl;
    if (bigPictureUrl != null) {
      new BigPictureNotificationTask(this, intent, message).execute(bigPictureUrl);
      return;
    }
    NotificationUtil.showNotification(this, NotificationUtil.buildNotification(this, intent, message, null));
  }
}
