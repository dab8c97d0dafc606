/*
 * Immutable bundle of the configuration the push tasks read: application context, server base URL,
 * application id, secret key, environment and the two token listeners. It is built from
 * LogPushParams; the private constructor rejects a null for any required value with a
 * NullPointerException naming it, while the listeners may be null.
 */
package net.nortavan.logpush;

import android.content.Context;

import lombok.EqualsAndHashCode;
import lombok.NonNull;

import net.nortavan.logbase.Environment;
import net.nortavan.logpush.params.LogPushParams;

/**
 * Lombok generates equals and hashCode over all seven fields, so two Settings are equal only if
 * their contexts and listeners match as well as their strings and environment.
 */
@EqualsAndHashCode
final class Settings {

    @NonNull final Context context;
    @NonNull final String baseUrl;
    @NonNull final String applicationId;
    @NonNull final String secretKey;
    @NonNull final Environment environment;
    final OnGetTokenListener onGetTokenListener;
    final OnErrorTokenListener onErrorTokenListener;

    /**
     * Every field is final and set once here, so a Settings cannot change after construction.
     */
    private Settings(@NonNull Context context, @NonNull String baseUrl, @NonNull String applicationId, @NonNull String secretKey,
            @NonNull Environment environment, OnGetTokenListener onGetTokenListener, OnErrorTokenListener onErrorTokenListener) {
        if (context == null) {
            throw new NullPointerException("context");
        } else if (baseUrl == null) {
            throw new NullPointerException("baseUrl");
        } else if (applicationId == null) {
            throw new NullPointerException("applicationId");
        } else if (secretKey == null) {
            throw new NullPointerException("secretKey");
        } else if (environment == null) {
            throw new NullPointerException("environment");
        }
        this.context = context;
        this.baseUrl = baseUrl;
        this.applicationId = applicationId;
        this.secretKey = secretKey;
        this.environment = environment;
        this.onGetTokenListener = onGetTokenListener;
        this.onErrorTokenListener = onErrorTokenListener;
    }

    /**
     * The application context is stored instead of the context passed in, so keeping a Settings
     * does not hold on to an Activity.
     */
    Settings(LogPushParams params) {
        // Each value is read from the common params first, so a null activity throws before the
        // checks in the private constructor run.
        this(
                params.getCommonParams().getActivity().getApplicationContext(),
                params.getCommonParams().getBaseUrl(),
                params.getCommonParams().getApplicationId(),
                params.getCommonParams().getSecretKey(),
                params.getCommonParams().getEnvironment(),
                params.getOnGetTokenListener(),
                params.getOnErrorTokenListener());
    }

    @Override
    public String toString() {
        return "Settings(context=" + context + ", baseUrl=" + baseUrl + ", applicationId=" + applicationId
                + ", secretKey=" + secretKey + ", environment=" + environment
                + ", onGetTokenListener=" + onGetTokenListener + ", onErrorTokenListener=" + onErrorTokenListener + ")";
    }
}
