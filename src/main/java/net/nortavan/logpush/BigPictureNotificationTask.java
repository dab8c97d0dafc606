/*
 * Downloads an image on a background thread, then builds and shows the push notification with it
 * on the UI thread. The caller passes the image URL to execute. doInBackground fetches and decodes
 * it. onPostExecute hands the bitmap, or null after any failure, to NotificationUtil together with
 * the context, intent and message kept from construction.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.nortavan.logbase.Logger;

final class BigPictureNotificationTask extends AsyncTask<String, Void, Bitmap> {
  private final Context context;
  private final Intent intent;
  private final LogPushMessage message;

  public BigPictureNotificationTask(Context context, Intent intent, LogPushMessage message) {
    this.context = context;
    this.intent = intent;
    this.message = message;
  }

  /**
   * Only args[0] is read. Failures never escape: they are logged and the method returns null, and
   * BitmapFactory also gives null for data it cannot decode, so the notification is still shown,
   * just without a picture.
   */
  @Override
  protected final Bitmap doInBackground(String... args) {
    HttpURLConnection connection = null;
    InputStream inputStream = null;
    try {
      URL url = new URL(args[0]);
      connection = (HttpURLConnection) url.openConnection();
      connection.setRequestMethod("GET");
      connection.connect();
      inputStream = connection.getInputStream();
      return BitmapFactory.decodeStream(inputStream);
    } catch (MalformedURLException e) {
      Logger.infoLogger.error("BigPictureNotificationTask");
    } catch (Exception e) {
      Logger.infoLogger.logWarning("BigPictureNotificationTask");
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
          Logger.infoLogger.logError("BigPictureNotificationTask");
        }
      }
    }
    return null;
  }

  @Override
  protected final void onPostExecute(Bitmap bitmap) {
    Notification notification = NotificationUtil.buildNotification(context, intent, message, bitmap);
    NotificationUtil.showNotification(context, notification);
  }
}
