/*
 * Stores one current device id as three keys, token, platform and environment. It also keeps an
 * int migration flag and a UUID token. Whether an id exists depends only on the token key.
 */
package net.nortavan.logbase;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps everything in the private preferences file "net.nortavan.logbase.deviceId". The UUID id has
 * its own key, apart from the current id.
 */
final class SharedPrefsDeviceIdRepository implements DeviceIdRepository {

    private final SharedPreferences prefs;

    SharedPrefsDeviceIdRepository(final Context context) {
        this(context, "net.nortavan.logbase.deviceId");
    }

    private SharedPrefsDeviceIdRepository(final Context context, final String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public final DeviceId getDeviceId() {
        try {
            DevicePlatform platform = PreferencesUtil.getEnum(this.prefs, "platform", DevicePlatform.class);
            String token = this.prefs.getString("token", null);
            Environment environment = PreferencesUtil.getEnum(this.prefs, "environment", Environment.class);
            // A null token means there is no id, even if platform or environment keys remain.
            return token != null ? DeviceId.of(platform, token, environment) : null;
        } catch (NullPointerException e) {
            Logger.silentLogger.logError("DeviceIdRepositoryImpl");
            return null;
        }
    }

    @Override
    public final void saveDeviceId(DeviceId deviceId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("token", deviceId.getToken());
        PreferencesUtil.putEnum(editor, "environment", deviceId.getEnvironment());
        PreferencesUtil.putEnum(editor, "platform", deviceId.getPlatform());
        // Every newly saved id starts unmigrated, because removing flag makes getMigrationFlag
        // read 0 again.
        editor.remove("flag");
        editor.apply();
    }

    @Override
    public final int getMigrationFlag() {
        // Defaults to 0 when no flag is stored, which means not migrated.
        return this.prefs.getInt("flag", 0);
    }

    @Override
    public final void markMigrated() {
        // Reads the flag and ORs in bit 1, keeping the other bits: 0 becomes 1, and 2 becomes 3.
        this.prefs.edit().putInt("flag", this.getMigrationFlag() | 1).apply();
    }

    @Override
    public final void saveUuid(DeviceId deviceId) {
        SharedPreferences.Editor editor = this.prefs.edit();
        // Only the token is kept; getUuid rebuilds the id with platform UUID and no environment.
        editor.putString("uuid", deviceId.getToken());
        editor.apply();
    }

    @Override
    public final DeviceId getUuid() {
        try {
            DevicePlatform platform = DevicePlatform.UUID;
            String token = this.prefs.getString("uuid", null);
            return token != null ? DeviceId.of(platform, token, null) : null;
        } catch (NullPointerException e) {
            Logger.silentLogger.logError("DeviceIdRepositoryImpl");
            return null;
        }
    }

    @Override
    public final void clear() {
        // Removes every key in this file, including the UUID token and the migration flag.
        this.prefs.edit().clear().apply();
    }
}
