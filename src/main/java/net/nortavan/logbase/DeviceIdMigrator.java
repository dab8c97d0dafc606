/*
 * Asks the server to move data from one device id to another with a single JSON POST to baseUrl +
 * "/device/migration". The body carries applicationId, secretKey and the from and to ids, each
 * written by toJson. migrate returns MigrationResult.SUCCESS only for HTTP 200. It returns FAILURE
 * for any other status and for an IOException or JSONException, so callers check an int rather
 * than catch exceptions.
 */
package net.nortavan.logbase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.nortavan.logpop.DrawableProviderHolder;

import org.json.JSONException;
import org.json.JSONObject;

final class DeviceIdMigrator {

    private MigrationParams params;

    public DeviceIdMigrator(MigrationParams params) {
        this.params = params;
    }

    /**
     * Writes the platform by enum name, plus the token. The environment is lowercased, and it is
     * left out entirely when null, as for UUID ids.
     */
    private static JSONObject toJson(DeviceId deviceId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("platform", deviceId.getPlatform().name());
        jsonObject.put("token", deviceId.getToken());
        Environment environment = deviceId.getEnvironment();
        if (environment != null) {
            jsonObject.put("environment", environment.name().toLowerCase());
        }
        return jsonObject;
    }

    public final int migrate() {
        OutputStream outputStream;
        try {
            URL url = DrawableProviderHolder.toUrl(this.params.getBaseUrl() + "/device" + "/migration");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            // setDoOutput and the request headers must be set before getOutputStream, which opens
            // the connection and fixes the request.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            RevisionHeaders.addRevisionHeader(connection);
            connection.setRequestProperty("Content-Type", "application/json");
            outputStream = connection.getOutputStream();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("applicationId", this.params.getApplicationId());
            jsonObject.put("secretKey", this.params.getSecretKey());
            jsonObject.put("from", toJson(this.params.getFromDeviceId()));
            jsonObject.put("to", toJson(this.params.getToDeviceId()));
            String body = jsonObject.toString();
            Logger.silentLogger.debug("DeviceMigrator");
            outputStream.write(body.getBytes("UTF-8"));
            outputStream.close();
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any status other than 200 counts as failure; for example, 201 or 204 still yields
            // FAILURE.
            return responseCode == 200 ? MigrationResult.SUCCESS : MigrationResult.FAILURE;
        } catch (IOException e) {
            return MigrationResult.FAILURE;
        } catch (JSONException e) {
            return MigrationResult.FAILURE;
        }
    }

    /**
     * Inputs for one migration call; create takes baseUrl as its last argument, after the two
     * device ids.
     */
    abstract static class MigrationParams {

        public static MigrationParams create(String applicationId, String secretKey, DeviceId fromDeviceId, DeviceId toDeviceId, String baseUrl) {
            return new MigrationParamsValue(applicationId, secretKey, fromDeviceId, toDeviceId, baseUrl);
        }

        abstract String getApplicationId();

        abstract String getSecretKey();

        abstract DeviceId getFromDeviceId();

        abstract DeviceId getToDeviceId();

        abstract String getBaseUrl();
    }

    static final class MigrationResult {
        public static final int SUCCESS = 1;
        public static final int FAILURE = 2;
        /**
         * values returns a clone, so callers cannot change this array.
         */
        private static final int[] ALL = {SUCCESS, FAILURE};

        public static int[] values() {
            return ALL.clone();
        }

        protected MigrationResult() {
        }
    }
}
