/*
 * Uploads stored events periodically through a Google Play services periodic task. schedule() puts
 * the base URL, application id and secret key into the task extras. onCreate() builds the
 * EventUploader from the device-id, tag, feature and event-store parts and an HTTP poster. Each
 * run passes the extras to uploader.send, and onDestroy() closes the database helper that onCreate
 * opened.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import java.util.concurrent.TimeUnit;

public class SendEventService extends GcmTaskService {
    private EventDatabaseHelper dbHelper;
    private EventSender uploader;

    public static void schedule(Context context, Options options) {
        int checkServiceAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The task is scheduled only when Google Play services reports SUCCESS. Otherwise a
        // warning is logged and no uploads are scheduled.
        if (checkServiceAvailable == ConnectionResult.SUCCESS) {
            Bundle bundle = new Bundle();
            bundle.putString("baseURL", options.getBaseUrl());
            bundle.putString("applicationId", options.getApplicationId());
            bundle.putString("secretKey", options.getSecretKey());

            // The period is TimeUnit.MINUTES.toSeconds(1), which is 60 seconds, between runs.
            PeriodicTask task = new PeriodicTask.Builder()
                    .setService(SendEventService.class)
                    .setExtras(bundle)
                    .setPeriod(TimeUnit.MINUTES.toSeconds(1L))
                    .setTag("SendEvent")
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
            Logger.silentLogger.debug("SendEvent");
        } else {
            Logger.infoLogger.warning("SendEvent");
        }
    }

    @Override
    public final int onRunTask(TaskParams taskParams) {
        Bundle bundle = taskParams.getExtras();
        String url = bundle.getString("baseURL");
        String appId = bundle.getString("applicationId");
        String secretKey = bundle.getString("secretKey");

        // This relies on onCreate having set uploader before the first task runs. A false result
        // returns RESULT_RESCHEDULE, which asks GcmNetworkManager to retry.
        if (uploader.send(url, appId, secretKey)) {
            return GcmNetworkManager.RESULT_SUCCESS;
        } else {
            return GcmNetworkManager.RESULT_RESCHEDULE;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context ctx = getApplicationContext();
        // The helper is kept in a field so that onDestroy can close the same instance that the
        // store uses.
        dbHelper = new EventDatabaseHelper(ctx);
        uploader = new EventUploader(
                new DeviceIdProviderImpl(ctx),
                new PersistentTagStorage(ctx),
                new DeviceFeatureRepository(ctx),
                new SqliteEventStore(dbHelper),
                new DefaultHttpPoster());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
