/*
 * Moves a device-id migration onto a one-off Google Play services task, so that it can retry until
 * it succeeds. schedule() puts the migration parameters into a Bundle of strings and turns both
 * device ids into text with DeviceIdSerializer. onRunTask() reads the same keys back, rebuilds
 * MigrationParams and runs DeviceIdMigrator. The Bundle keys used in the two methods must stay
 * identical.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.TaskParams;

public class DeviceMigrateService extends GcmTaskService {
    public static void schedule(Context context, DeviceIdMigrator.MigrationParams params) {
        // Scheduling is attempted only when Google Play services reports SUCCESS. Otherwise a
        // warning is logged and the migration is not queued.
        int checkServiceAvailable =
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (checkServiceAvailable == ConnectionResult.SUCCESS) {
            Bundle bundle = new Bundle();
            bundle.putString("application_id", params.getApplicationId());
            bundle.putString("secret_key", params.getSecretKey());
            bundle.putString("from_device_id", DeviceIdSerializer.serialize(params.getFromDeviceId()));
            bundle.putString("to_device_id", DeviceIdSerializer.serialize(params.getToDeviceId()));
            bundle.putString("base_url", params.getBaseUrl());

            // The execution window of 0 to 15 seconds asks GcmNetworkManager to run the task
            // within 15 seconds of scheduling.
            OneoffTask task = new OneoffTask.Builder()
                    .setService(DeviceMigrateService.class)
                    .setExecutionWindow(0L, 15L)
                    .setExtras(bundle)
                    .setTag("DeviceMigrateService")
                    .build();
            GcmNetworkManager.getInstance(context).schedule(task);
        } else {
            Logger.infoLogger.warning("DeviceMigrateService");
        }
    }

    @Override
    public final int onRunTask(TaskParams taskParams) {
        Bundle bundle = taskParams.getExtras();

        DeviceIdMigrator.MigrationParams params = DeviceIdMigrator.MigrationParams.create(
                bundle.getString("application_id"),
                bundle.getString("secret_key"),
                DeviceIdSerializer.deserialize(bundle.getString("from_device_id")),
                DeviceIdSerializer.deserialize(bundle.getString("to_device_id")),
                bundle.getString("base_url"));

        DeviceIdMigrator migrator = new DeviceIdMigrator(params);

        // Any result other than SUCCESS returns RESULT_RESCHEDULE, which makes GcmNetworkManager
        // retry the task later with the same extras.
        switch (migrator.migrate()) {
            case DeviceIdMigrator.MigrationResult.SUCCESS:
                return GcmNetworkManager.RESULT_SUCCESS;
            default:
                return GcmNetworkManager.RESULT_RESCHEDULE;
        }
    }
}
