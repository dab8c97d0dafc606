/*
 * Turns a fired alarm from LocalPushScheduler into a visible notification. It reads the title,
 * text, icon and color extras that schedule put on the intent, drops the id from the scheduler's
 * saved list, and posts a notification that opens targetClass when tapped. setTargetClass must run
 * in the same process before an alarm arrives, because the activity to open comes from that static
 * field.
 */
package jp.co.mellenex.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class LocalNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "LocalNotificationReceiver";
    private static Class<?> targetClass;

    public static void setTargetClass(Class<?> clazz) {
        targetClass = clazz;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final int scheduleId = intent.getIntExtra("schedule_id", -1);
        final String title = intent.getStringExtra("title_text");
        final String text = intent.getStringExtra("body_text");
        final String subText = intent.getStringExtra("body_sub_text");
        final int iconId = intent.getIntExtra("icon_id", 0);
        final int colorId = intent.getIntExtra("color_id", 0);

        // -1 is the default when schedule_id is absent, so a broadcast without that extra is
        // ignored before anything is removed or posted.
        if (scheduleId == -1)
            return;

        // The alarm has fired, so its id leaves the pending list that getScheduleIds reports.
        LocalPushScheduler.removeSchedule(context, scheduleId);

        final Intent appIntent = new Intent(context, targetClass);
        // Using scheduleId as the request code keeps each notification's tap intent apart; with
        // flags 0 a PendingIntent already made for the same code and activity is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(context, scheduleId, appIntent, 0);
        final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(iconId);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setContentIntent(contentIntent);
            builder.setColor(colorId);
            builder.setSound(soundUri);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // 7 combines the default sound (1), vibration (2) and lights (4) flags.
            builder.setDefaults(7);

            // Expanded big-text layout on API 16+
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

            bigText.bigText(text);
            bigText.bigText(subText);
            bigText.setBigContentTitle(title);

            builder.setStyle(bigText);
        } else {
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(iconId);
            builder.setContentTitle(title);
            builder.setContentText(text + subText);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setDefaults(7);
            builder.setContentIntent(contentIntent);
        }

        // scheduleId is also the notification id, so a later alarm with the same id replaces the
        // shown notification instead of adding a second one.
        notificationManager.notify(scheduleId, builder.build());
    }
}
