/*
 * Holds the five values a device-id migration needs: the application id, the secret key, the
 * source and target DeviceId, and the server base URL. It exposes them through the MigrationParams
 * getters. The constructor rejects every null, so equals, hashCode and toString can call methods
 * on each field without checks. equals reads the other object through its getters, and hashCode
 * folds the same five fields, so equal objects keep equal hashes.
 */
package net.nortavan.logbase;

/**
 * Value class: every field is non-null, and the constructor enforces this with
 * NullPointerException.
 */
final class MigrationParamsValue extends DeviceIdMigrator.MigrationParams {
    private final String applicationId;
    private final String secretKey;
    private final DeviceId fromDeviceId;
    private final DeviceId toDeviceId;
    private final String baseUrl;

    /**
     * Checks run in parameter order and stop at the first null, and only that argument is named in
     * the message. For example, a null secretKey together with a null baseUrl reports only
     * secretKey.
     */
    MigrationParamsValue(
        String applicationId,
        String secretKey,
        DeviceId fromDeviceId,
        DeviceId toDeviceId,
        String baseUrl) {
        if (applicationId == null) {
        throw new NullPointerException("Null applicationId");
      }
        this.applicationId = applicationId;
        if (secretKey == null) {
        throw new NullPointerException("Null secretKey");
      }
        this.secretKey = secretKey;
        if (fromDeviceId == null) {
        throw new NullPointerException("Null fromDeviceId");
      }
        this.fromDeviceId = fromDeviceId;
        if (toDeviceId == null) {
        throw new NullPointerException("Null toDeviceId");
      }
        this.toDeviceId = toDeviceId;
        if (baseUrl == null) {
        throw new NullPointerException("Null baseUrl");
      }
        this.baseUrl = baseUrl;
    }

    @Override
    String getApplicationId() {
        return applicationId;
    }

    @Override
    String getSecretKey() {
        return secretKey;
    }

    @Override
    DeviceId getFromDeviceId() {
        return fromDeviceId;
    }

    @Override
    DeviceId getToDeviceId() {
        return toDeviceId;
    }

    @Override
    String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        return "Params{"
            + "applicationId=" + applicationId + ", "
            + "secretKey=" + secretKey + ", "
            + "fromDeviceId=" + fromDeviceId + ", "
            + "toDeviceId=" + toDeviceId + ", "
            + "baseUrl=" + baseUrl
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equal to any MigrationParams whose getters match, not only to another MigrationParamsValue.
        if (o instanceof DeviceIdMigrator.MigrationParams) {
            DeviceIdMigrator.MigrationParams that = (DeviceIdMigrator.MigrationParams) o;
            // Compares fields in declaration order, and && stops at the first mismatch. A null
            // returned by one of the other side's String getters gives false, since
            // String.equals(null) is false.
            return (this.applicationId.equals(that.getApplicationId()))
                && (this.secretKey.equals(that.getSecretKey()))
                && (this.fromDeviceId.equals(that.getFromDeviceId()))
                && (this.toDeviceId.equals(that.getToDeviceId()))
                && (this.baseUrl.equals(that.getBaseUrl()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003, then XORs in each field's hash, with int overflow allowed. With
        // one field of hash 5, the result would be 1000003 ^ 5 = 1000006.
        int h$ = 1;
        // Multiplying before each XOR makes field order matter, so swapping fromDeviceId and
        // toDeviceId usually changes the hash even though the same two values are present.
        h$ *= 1000003;
        h$ ^= applicationId.hashCode();
        h$ *= 1000003;
        h$ ^= secretKey.hashCode();
        h$ *= 1000003;
        h$ ^= fromDeviceId.hashCode();
        h$ *= 1000003;
        h$ ^= toDeviceId.hashCode();
        h$ *= 1000003;
        h$ ^= baseUrl.hashCode();
        return h$;
    }
}
