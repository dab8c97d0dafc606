/*
 * Runs one-time setup, guarded by the static callback manager. The first call wires up the
 * device-id callbacks and initialises LogBase; every later call does nothing, even when it passes
 * different options.
 */
package net.nortavan.logbase;

public final class LogPushInitializer {

    private static DeviceIdCallbackManager callbackManager = null;

    /**
     * 各種初期化および API の利用開始をします。
     * デバイス ID が変わっている場合には、
     * デバイストークンの自動移行をします。
     * 端末回転などで Activity 再作成時などは無視されます。
     */
    public static synchronized void initialize(final Options options) {
        if (callbackManager == null) {
            callbackManager = new DeviceIdCallbackManager(
                    options.getActivity().getApplicationContext()
            );
            // The caller's callback is registered before the migration callback below.
            callbackManager.registerCallback(options.getDeviceIdCallback());

            // デバイス ID が変わっていたらデバイストークンの移行をします。
            callbackManager.registerCallback(new DeviceIdCallback() {
                @Override
                public final void onCreate(final DeviceId deviceId) {
                }

                @Override
                public final void onChange(final DeviceId oldId, final DeviceId newId) {
                    final DeviceIdMigrator.MigrationParams params = DeviceIdMigrator.MigrationParams.create(options.getApplicationId(),
                            options.getSecretKey(), oldId, newId, options.getBaseUrl());
                    DeviceMigrateService.schedule(
                            options.getActivity().getApplicationContext(), params
                    );
                }
            });
            LogBase.init(options);
        }
    }

}
