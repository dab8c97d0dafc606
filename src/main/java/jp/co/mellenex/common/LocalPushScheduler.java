/*
 * Schedules local notifications through AlarmManager and keeps the pending ids in a
 * SharedPreferences file as a count plus one indexed key per id. schedule sets the alarm and
 * appends the id. LocalNotificationReceiver removes the id when the alarm fires, and
 * cancelSchedule cancels the alarm and removes the id. getScheduleIds reads the list back in
 * stored order. showNotification posts a notification at once and does not touch this list.
 */
package jp.co.mellenex.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.square_enix.android_googleplay.grimmsechoes.R;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalPushScheduler {
    private static String TAG = "d";
    private static int notificationCounter = 0;

    public static void cancelSchedule(Context context, int scheduleId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);
        // The alarm is matched by request code and target component, not by extras, so this intent
        // without extras still finds the PendingIntent that schedule registered for the same id.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, scheduleId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(pendingIntent);
        removeSchedule(context, scheduleId);
    }

    /**
     * month is 1-based (1 = January), and the time is read in the device's default time zone.
     */
    public static void schedule(Context context, int scheduleId, String title, String text, String subText, int year, int month, int day, int hour, int min, int sec, int iconId, int colorId) {
        Intent intent = new Intent(context, LocalNotificationReceiver.class);

        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("title_text", title);
        intent.putExtra("body_text", text);
        intent.putExtra("body_sub_text", subText);
        intent.putExtra("icon_id", iconId);
        intent.putExtra("color_id", colorId);

        Calendar calendar = Calendar.getInstance();

        // Calendar months start at 0, so month 3 (March) becomes 2.
        calendar.set(year, month - 1, day, hour, min, sec);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing intent for this id, and
        // AlarmManager replaces an alarm set with the same PendingIntent. Rescheduling an id
        // therefore updates its text and time instead of adding a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, scheduleId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, set may be batched and delayed, so setExact is used to fire at the
            // requested time.
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

        SharedPreferences pref = context.getSharedPreferences("local_push_schedlue_save_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int max = pref.getInt("local_push_schedlue_count", 0);

        if (max < 0)
            return;

        // A duplicate id leaves the list unchanged, although the alarm above has still been reset.
        for (int i = 0; i < max; i++) {
            int id = pref.getInt("local_push_schedlue_id_" + i, 0);

            if (scheduleId == id)
                return;
        }

        // Example: with count 2 (ids at _0 and _1), the new id goes to _2 and the count becomes 3.
        editor.putInt("local_push_schedlue_count", max + 1);
        editor.putInt("local_push_schedlue_id_" + max, scheduleId);
        editor.apply();
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // The counter is static and grows by one per call, so each call in a process gets a new id
        // and earlier notifications stay shown.
        int notificationId = notificationCounter;
        Notification notification = builder.build();

        managerCompat.notify(notificationId, notification);

        notificationCounter++;
    }

    public static int[] getScheduleIds(Context context) {
        SharedPreferences pref = context.getSharedPreferences("local_push_schedlue_save_data", Context.MODE_PRIVATE);
        int max = pref.getInt("local_push_schedlue_count", 0);
        // A stored count of 0 yields an empty array.
        int[] scheduleIds = new int[max];

        for (int i = 0; i < max; i++) {
            int id = pref.getInt("local_push_schedlue_id_" + i, 0);

            scheduleIds[i] = id;
        }

        return scheduleIds;
    }

    public static void removeSchedule(Context context, int scheduleId) {
        SharedPreferences pref = context.getSharedPreferences("local_push_schedlue_save_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        int max = pref.getInt("local_push_schedlue_count", 0);
        ArrayList<Integer> ids = new ArrayList<>();
        boolean found = false;

        // Every stored copy of scheduleId is dropped, and the other ids keep their order.
        for (int i = 0; i < max; i++) {
            int id = pref.getInt("local_push_schedlue_id_" + i, 0);

            if (scheduleId == id)
                found = true;
            else
                ids.add(id);
        }

        // If the id is absent, nothing is written. Example: ids 5, 9, 12 with 9 removed become 5
        // at _0 and 12 at _1 with count 2. The key at _2 stays, but every reader stops at the
        // count.
        if (found) {
            int count = ids.size();

            for (int i = 0; i < count; i++) {
                editor.putInt("local_push_schedlue_id_" + i, ids.get(i));
            }

            editor.putInt("local_push_schedlue_count", count);
            editor.apply();
        }
    }
}
