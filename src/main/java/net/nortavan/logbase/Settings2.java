package net.nortavan.logbase;

import android.content.Context;

/**
 * Immutable AppConfig for reaching the server. Every field is checked for null at construction, so
 * the getters, equals and hashCode never see null.
 */
final class Settings extends AppConfig {

    private final Context context;
    private final String applicationId;
    private final String secretKey;
    private final String baseUrl;
    private final Environment2 environment;

    /**
     * Checks run in the order context, baseUrl, applicationId, secretKey, environment. The first
     * null found is named in the thrown NullPointerException.
     */
    Settings(Context context, String baseUrl, String applicationId, String secretKey, Environment2 environment) {
        if (context == null) {
            throw new NullPointerException("Null context");
        } else {
            this.context = context;
            if (baseUrl == null) {
                throw new NullPointerException("Null baseUrl");
            } else {
                this.baseUrl = baseUrl;
                if (applicationId == null) {
                    throw new NullPointerException("Null applicationId");
                } else {
                    this.applicationId = applicationId;
                    if (secretKey == null) {
                        throw new NullPointerException("Null secretKey");
                    } else {
                        this.secretKey = secretKey;
                        if (environment == null) {
                            throw new NullPointerException("Null environment");
                        } else {
                            this.environment = environment;
                        }
                    }
                }
            }
        }
    }

    @Override
    final Context getContext() {
        return this.context;
    }

    @Override
    final String getApplicationId() {
        return this.applicationId;
    }

    @Override
    final String getSecretKey() {
        return this.secretKey;
    }

    @Override
    final String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    final Environment2 getEnvironment() {
        return this.environment;
    }

    /**
     * Equal to any AppConfig whose five getters return equal values, not only to another
     * Settings. The other side is always read through its getters.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof AppConfig) {
                AppConfig that = (AppConfig)o;
                if (this.context.equals(that.getContext()) && this.baseUrl.equals(that.getBaseUrl()) && this.applicationId.equals(that.getApplicationId()) && this.secretKey.equals(that.getSecretKey()) && this.environment.equals(that.getEnvironment())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Folds the fields in the same order equals compares them. It multiplies by 1000003 before
     * each XOR, so equal objects get equal hashes. Int overflow wraps silently.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.context.hashCode();
        h *= 1000003;
        h ^= this.baseUrl.hashCode();
        h *= 1000003;
        h ^= this.applicationId.hashCode();
        h *= 1000003;
        h ^= this.secretKey.hashCode();
        h *= 1000003;
        h ^= this.environment.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "Settings{context=" + this.context + ", baseUrl=" + this.baseUrl + ", applicationId=" + this.applicationId + ", secretKey=" + this.secretKey + ", environment=" + this.environment + "}";
    }
}
