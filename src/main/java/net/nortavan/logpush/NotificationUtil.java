/*
 * Builds and posts the push notification for a received LogPush message, taking icon, accent color
 * and app label from the app's manifest metadata. buildNotification loads ApplicationInfo once,
 * then picks the small icon and the title, fills a NotificationCompat builder on channel
 * "logbase", attaches a launch intent and chooses a big-text or big-picture style.
 * showNotification posts the result and briefly wakes the screen. On Android O and later,
 * createChannel registers the same "logbase" channel id, so it has to run before a notification
 * built here can be shown.
 */
package net.nortavan.logpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import lombok.NonNull;

import net.nortavan.logbase.LogLevel;
import net.nortavan.logbase.Logger;

/**
 * 通知関連のUtil
 */
final class NotificationUtil {
    /**
     * Resource types searched in order by findResourceId; mipmap is tried before drawable, so a
     * name present under both resolves to the mipmap.
     */
    public static final String[] resourceTypes = new String[]{"mipmap", "drawable"};

    /**
     * Returns the id from the first type in defTypes under which name exists in defPackage, or 0
     * when none matches or defTypes is empty; e.g. a name that exists only as a drawable gets 0
     * from the mipmap lookup, then the drawable id.
     */
    private static int findResourceId(@NonNull Resources resources, @NonNull String name, @NonNull String[] defTypes, @NonNull String defPackage) {
        if (resources == null) {
            throw new NullPointerException("resources");
        } else if (name == null) {
            throw new NullPointerException("name");
        } else if (defTypes == null) {
            throw new NullPointerException("defTypes");
        } else if (defPackage == null) {
            throw new NullPointerException("defPackage");
        }
        int id;
        for (String defType : defTypes) {
            id = resources.getIdentifier(name, defType, defPackage);
            // getIdentifier returns 0 for a missing resource, so 0 also serves as this method's
            // not-found result.
            if (id != 0) {
                return id;
            }
        }
        return 0;
    }

    /**
     * Turns a metadata entry into a resource id. An Integer is used as is and a String is looked
     * up as a resource name. No metadata, a missing key or any other type gives 0. A null argument
     * other than metaData and name throws NullPointerException.
     */
    private static int getMetaDataIconId(Bundle metaData, @NonNull String packageName, @NonNull Resources resources, @NonNull String[]defTypes, String name) {
        if (metaData == null) {
            return 0;
        } else if (packageName == null) {
            throw new NullPointerException("packageName");
        } else if (resources == null) {
            throw new NullPointerException("resources");
        } else if (defTypes == null) {
            throw new NullPointerException("defTypes");
        }
        Object value = metaData.get(name);
        // An Integer entry is taken as a resource id directly, without any lookup.
        if ((value instanceof Integer)) {
            return (Integer) value;
        } else if ((value instanceof String)) {
            return findResourceId(resources, (String) value, defTypes, packageName);
        }
        return 0;
    }

    /**
     * 通知を作成する
     *
     * @param context  アプリケーションのコンテキスト
     * @param intent   通知タップ時の起動インテントに追加するextrasを持つintent
     * @param message  LogPushで受け取ったメッセージの情報
     * @param bitmap 拡大画像 nullのときはビッグテキストになる
     * @return 作成したNotification
     */
    static Notification buildNotification(@NonNull Context context, @NonNull Intent intent, @NonNull LogPushMessage message, Bitmap bitmap) {
        if (context == null) {
            throw new NullPointerException("context");
        } else if (intent == null) {
            throw new NullPointerException("intent");
        } else if (message == null) {
            throw new NullPointerException("message");
        }
        final PackageManager manager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            // GET_META_DATA is needed for applicationInfo.metaData to be filled; without it every
            // metadata lookup below yields 0 or null.
            applicationInfo = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            if (Logger.silentLogger.isEnabled(LogLevel.Debug)) {
                Logger.silentLogger.debug("NotificationUtil");
            }
            // A null ApplicationInfo is handled downstream: the default system icon, no accent
            // color, and an empty title unless the message has its own.
            applicationInfo = null;
        }
        int iconId = getNotificationIconId(context, applicationInfo);
        CharSequence title = getTitle(message, manager, applicationInfo);
        NotificationCompat.Builder builder = buildNotification(context, message, title, applicationInfo, iconId);
        setActivity(context, intent, builder);
        setBigStyle(message, title, bitmap, builder);
        return builder.build();
    }

    private static int getNotificationIconId(@NonNull Context context, ApplicationInfo applicationInfo) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        // Start from the platform's generic app icon so a usable small icon exists even without
        // ApplicationInfo; the metadata icon then takes precedence over the app's own icon.
        int iconId = android.R.drawable.sym_def_app_icon;
        if (applicationInfo == null) {
            return iconId;
        }
        Resources resources = context.getResources();
        int metaDataIconId = getMetaDataIconId(applicationInfo.metaData, applicationInfo.packageName, resources, resourceTypes, "net.nortavan.logpush.icon");
        if (metaDataIconId != 0) {
            iconId = metaDataIconId;
        } else if (applicationInfo.icon != 0) {
            iconId = applicationInfo.icon;
        }
        // Android 5.0以降かつtargetSdkVersionが21以上ならアルファのみのアイコンを優先する
        boolean isSmallIconRequiredAlphaOnly = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        boolean isTargetIconRequiredAlphaOnly = applicationInfo.targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP;
        // Both conditions must hold; e.g. an app targeting API 19 on an Android 8 device keeps the
        // icon chosen above. When they hold, the alphaOnly metadata entry wins, then a resource
        // named lp_ic_alpha_only, and the earlier choice stays only if neither exists.
        if (isSmallIconRequiredAlphaOnly && isTargetIconRequiredAlphaOnly) {
            int alphaIconId = getMetaDataIconId(applicationInfo.metaData, applicationInfo.packageName, resources, resourceTypes, "net.nortavan.logpush.icon.alphaOnly");
            if (alphaIconId != 0) {
                iconId = alphaIconId;
            } else {
                int defaultAlphaIconId = findResourceId(resources, "lp_ic_alpha_only", resourceTypes, applicationInfo.packageName);
                if (defaultAlphaIconId != 0) {
                    iconId = defaultAlphaIconId;
                }
            }
        }
        return iconId;
    }

    private static CharSequence getTitle(@NonNull LogPushMessage message, @NonNull PackageManager manager, ApplicationInfo applicationInfo) {
        if (message == null) {
            throw new NullPointerException("message");
        } else if (manager == null) {
            throw new NullPointerException("manager");
        }
        CharSequence title;
        // A title on the message wins, then the app label, then "", so the result is never null
        // and is reused for both the content title and the expanded style.
        if (message.title != null) {
            title = message.title;
        } else if (applicationInfo != null) {
            CharSequence titleSeq = manager.getApplicationLabel(applicationInfo);
            title = (titleSeq == null) ? "" : titleSeq;
        } else {
            title = "";
        }
        return title;
    }

    private static NotificationCompat.Builder buildNotification(Context context, LogPushMessage message, CharSequence title, ApplicationInfo applicationInfo, int smallIconId) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // DEFAULT_ALL enables default sound, vibration and lights, and the default notification
        // sound is also set explicitly. The channel id must match the one createChannel registers,
        // and auto-cancel removes the notification once tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "logbase").setDefaults(Notification.DEFAULT_ALL).setSmallIcon(smallIconId).setContentTitle(title).setContentText(message.message).setTicker(message.message).setAutoCancel(true).setSound(uri);
        Integer color = getAccentColor(applicationInfo);
        if (color != null) {
            builder.setColor(color);
        }
        return builder;
    }

    /**
     * An Integer is used as the ARGB value and a String is parsed by Color.parseColor, e.g.
     * "#FF0000" gives 0xFFFF0000. An unparsable string, another type or a missing key gives null,
     * and the builder then keeps its default color.
     */
    private static Integer getAccentColor(ApplicationInfo applicationInfo) {
        if (applicationInfo != null && applicationInfo.metaData != null) {
            String key = "net.nortavan.logpush.accent.color";
            if (applicationInfo.metaData.containsKey(key)) {
                Object c = applicationInfo.metaData.get(key);
                if (c instanceof Integer) {
                    return (Integer) c;
                } else if (c instanceof String) {
                    try {
                        return Color.parseColor(((String) c));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        return null;
    }

    private static void setActivity(@NonNull Context context, Intent intent, NotificationCompat.Builder builder) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Intent clickIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (clickIntent == null) {
            Logger.infoLogger.error("NotificationUtil");
        } else {
            // Copies the extras of the passed intent onto the launcher intent so the opened
            // activity can read them.
            clickIntent.putExtras(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
            // notification and replaces its extras with the latest ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
        }
    }

    private static void setBigStyle(LogPushMessage message, CharSequence title, Bitmap bitmap, NotificationCompat.Builder builder) {
        // Without a bitmap the expanded view shows the full message under the title; with one, the
        // bitmap is both the big picture and the large icon, and the message becomes the summary
        // line.
        if (bitmap == null) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.message).setBigContentTitle(title));
        } else {
            final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            builder.setStyle(bigPictureStyle.setSummaryText(message.message)).setLargeIcon(bitmap);
        }
    }

    static void showNotification(@NonNull Context context, Notification notification) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger.infoLogger.warning("NotificationUtil");
            return;
        }
        // Runtime failures from notify or the wake lock, such as a SecurityException when the
        // WAKE_LOCK permission is missing, are logged and swallowed so the caller continues.
        try {
            // The fixed id 0 makes each new notification replace the one posted before instead of
            // stacking.
            notificationManager.notify(0, notification);
            final Long wakeLockMilliSeconds = 10000L;
            PowerManager powerManager = getPowerManager(context);
            if(powerManager != null) {
                // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on; the 10-second
                // timeout releases the lock without a release call.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK,
                        "NotificationUtil");
                wakeLock.acquire(wakeLockMilliSeconds);
            }
        } catch (RuntimeException e) {
            Logger.infoLogger.logError("NotificationUtil");
        }
    }

    private static PowerManager getPowerManager(@NonNull Context context){
        if(context == null){
            throw new NullPointerException("context");
        }
        return (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    }

    static void createChannel(@NonNull Context context, String channelName) {
        if (context == null) {
            throw new NullPointerException("context");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            return;
        }
        // A null or empty name falls back to the library's default channel name string resource.
        if(TextUtils.isEmpty(channelName)) {
            channelName = context.getString(R.string.net_nortavan_logpush_default_channel_name);
        }
        // Creating a channel whose id already exists only updates its name, so repeated calls are
        // allowed.
        final NotificationChannel channel = new NotificationChannel("logbase", channelName, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
    }
}
