/*
 * Immutable request settings holding an application id, a secret key, an environment, a base URL
 * and an optional etag. The constructor rejects null for every field except etag. equals, hashCode
 * and toString are built from all five values, so settings with equal values compare equal and
 * hash alike.
 */
package net.nortavan.logpop;

final class ConfigParams extends MessageRulesFetcher.RequestSettings {
    private final String applicationId;
    private final String secretKey;
    private final String environment;
    private final String baseUrl;
    private final String etag;

    /**
     * The null checks run in parameter order, so the first null field throws; with applicationId
     * and secretKey both null, the message is "Null applicationId".
     */
    ConfigParams(String applicationId, String secretKey, String environment, String baseUrl, String etag) {
        if (applicationId == null) {
            throw new NullPointerException("Null applicationId");
        }
        this.applicationId = applicationId;
        if (secretKey == null) {
            throw new NullPointerException("Null secretKey");
        }
        this.secretKey = secretKey;
        if (environment == null) {
            throw new NullPointerException("Null environment");
        }
        this.environment = environment;
        if (baseUrl == null) {
            throw new NullPointerException("Null baseUrl");
        }
        this.baseUrl = baseUrl;
        // etag may be null; equals compares it null-to-null, and hashCode counts a null etag as 0.
        this.etag = etag;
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
    String getEnvironment() {
        return environment;
    }

    @Override
    String getBaseUrl() {
        return baseUrl;
    }

    @Override
    String getEtag() {
        return etag;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any RequestSettings through its getters, not only ConfigParams, and compares
        // each string with equals. Two null etags therefore match, but a null etag never matches a
        // present one.
        if (o instanceof MessageRulesFetcher.RequestSettings) {
            MessageRulesFetcher.RequestSettings that = (MessageRulesFetcher.RequestSettings) o;
            return (this.applicationId.equals(that.getApplicationId()))
                 && (this.secretKey.equals(that.getSecretKey()))
                 && (this.environment.equals(that.getEnvironment()))
                 && (this.baseUrl.equals(that.getBaseUrl()))
                 && (this.etag == null ? that.getEtag() == null : this.etag.equals(that.getEtag()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then multiplies by 1000003 and XORs each field in a fixed order, letting
        // int overflow wrap. The first step gives 1000003 XOR applicationId.hashCode(), and a null
        // etag adds 0 at the last step.
        int h = 1;
        h *= 1000003;
        h ^= applicationId.hashCode();
        h *= 1000003;
        h ^= secretKey.hashCode();
        h *= 1000003;
        h ^= environment.hashCode();
        h *= 1000003;
        h ^= baseUrl.hashCode();
        h *= 1000003;
        h ^= (etag == null) ? 0 : etag.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Params{"
                + "applicationId=" + applicationId + ", "
                + "secretKey=" + secretKey + ", "
                + "environment=" + environment + ", "
                + "baseUrl=" + baseUrl + ", "
                + "etag=" + etag
                + "}";
    }
}
