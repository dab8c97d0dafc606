/*
 * Holds the immutable settings objects that Options exposes: activity, application id, secret key,
 * environment, device-tag flag, base URL and an optional device-id callback. The nested Builder
 * collects the values through chained setters, and build() checks that every required one is
 * present before it calls the private constructor. Because build() is the only caller, the
 * instance fields that build() checks are non-null in any instance it creates, so equals and
 * hashCode can call methods on them directly. Only deviceIdCallback needs null handling.
 */
package net.nortavan.logbase;

import android.app.Activity;

public final class CommonParams extends Options {
    private final Activity activity;
    private final String applicationId;
    private final String secretKey;
    private final Environment environment;
    private final boolean enableDeviceTag;
    private final String baseUrl;
    private final DeviceIdCallback deviceIdCallback;

    private CommonParams(Activity activity, String applicationId, String secretKey, Environment environment,
            boolean enableDeviceTag, String baseUrl, DeviceIdCallback deviceIdCallback) {
        this.activity = activity;
        this.applicationId = applicationId;
        this.secretKey = secretKey;
        this.environment = environment;
        this.enableDeviceTag = enableDeviceTag;
        this.baseUrl = baseUrl;
        this.deviceIdCallback = deviceIdCallback;
    }

    @Override
    public final Activity getActivity() {
        return activity;
    }

    @Override
    public final String getApplicationId() {
        return applicationId;
    }

    @Override
    public final String getSecretKey() {
        return secretKey;
    }

    @Override
    public final Environment getEnvironment() {
        return environment;
    }

    @Override
    public final boolean isEnableDeviceTag() {
        return enableDeviceTag;
    }

    /**
     * Matches any Options, not just another CommonParams, by comparing all seven getters. The six
     * fields that build() requires are compared directly, and deviceIdCallback counts as equal
     * when both sides are null.
     */
    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof Options) {
            Options that = (Options) object;
            if (activity.equals(that.getActivity())
                    && applicationId.equals(that.getApplicationId())
                    && secretKey.equals(that.getSecretKey())
                    && environment.equals(that.getEnvironment())
                    && enableDeviceTag == that.isEnableDeviceTag()
                    && baseUrl.equals(that.getBaseUrl())
                    && (deviceIdCallback == null
                            ? that.getDeviceIdCallback() == null
                            : deviceIdCallback.equals(that.getDeviceIdCallback()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public final DeviceIdCallback getDeviceIdCallback() {
        return deviceIdCallback;
    }

    /**
     * Starts at 1 and, for each field in the same order that equals uses, multiplies by 1000003
     * and then XORs in that field's hash. The boolean adds 1231 for true and 1237 for false, and a
     * null callback adds 0, so equal instances give equal hashes.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= activity.hashCode();
        h *= 1000003;
        h ^= applicationId.hashCode();
        h *= 1000003;
        h ^= secretKey.hashCode();
        h *= 1000003;
        h ^= environment.hashCode();
        h *= 1000003;
        h ^= enableDeviceTag ? 1231 : 1237;
        h *= 1000003;
        h ^= baseUrl.hashCode();
        h *= 1000003;
        h ^= deviceIdCallback == null ? 0 : deviceIdCallback.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "CommonParams{activity=" + activity + ", applicationId=" + applicationId + ", secretKey=" + secretKey
                + ", environment=" + environment + ", enableDeviceTag=" + enableDeviceTag + ", baseUrl=" + baseUrl
                + ", deviceIdCallback=" + deviceIdCallback + "}";
    }

    /**
     * Mutable collector whose setters each return the builder so calls can be chained, and which
     * turns into a CommonParams only when build() succeeds.
     */
    public static final class Builder extends Options.Builder {
        public String baseUrl;
        private Activity activity;
        private String applicationId;
        private String secretKey;
        private Environment environment;
        /**
         * Kept as a boxed Boolean so that build() can tell "never set" (null) apart from an
         * explicit false.
         */
        private Boolean enableDeviceTag;
        /**
         * Optional: build() does not check it, so it may stay null.
         */
        private DeviceIdCallback deviceIdCallback;

        /**
         * Adds the name of each unset required property, each with a leading space, to one
         * message. For example, with activity and secretKey unset it throws
         * IllegalStateException("Missing required properties: activity secretKey"). An empty
         * string means nothing is missing.
         */
        @Override
        public final Options build() {
            String missing = "";
            if (activity == null) {
                missing = missing + " activity";
            }
            if (applicationId == null) {
                missing = missing + " applicationId";
            }
            if (secretKey == null) {
                missing = missing + " secretKey";
            }
            if (environment == null) {
                missing = missing + " environment";
            }
            if (enableDeviceTag == null) {
                missing = missing + " enableDeviceTag";
            }
            if (baseUrl == null) {
                missing = missing + " baseUrl";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing is safe here because the check above rules out a null enableDeviceTag.
            return new CommonParams(activity, applicationId, secretKey, environment,
                    enableDeviceTag.booleanValue(), baseUrl, deviceIdCallback);
        }

        @Override
        public final Options.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        @Override
        public final Options.Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        @Override
        public final Options.Builder setSecretKey(String secretKey) {
            this.secretKey = secretKey;
            return this;
        }

        @Override
        public final Options.Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        @Override
        public final Options.Builder setEnableDeviceTag(boolean enableDeviceTag) {
            this.enableDeviceTag = enableDeviceTag;
            return this;
        }

        @Override
        public final Options.Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        @Override
        public final Options.Builder setDeviceIdCallback(DeviceIdCallback deviceIdCallback) {
            this.deviceIdCallback = deviceIdCallback;
            return this;
        }
    }
}
