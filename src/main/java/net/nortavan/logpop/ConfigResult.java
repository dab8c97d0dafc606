/*
 * Immutable fetch result with a required status and an optional body, etag and max age. Value
 * equality and hashing cover all four fields, and null compares equal only to null.
 */
package net.nortavan.logpop;

final class ConfigResult extends MessageRulesFetcher.FetchResult {
    private final Status status;
    private final String body;
    private final String etag;
    private final Integer maxAge;

    ConfigResult(Status status, String body, String etag, Integer maxAge) {
        // Only status is required; its null message says "result", the same label toString uses
        // for status.
        if (status == null) {
            throw new NullPointerException("Null result");
        }
        this.status = status;
        this.body = body;
        this.etag = etag;
        this.maxAge = maxAge;
    }

    @Override
    Status getStatus() {
        return status;
    }

    @Override
    String getBody() {
        return body;
    }

    @Override
    String getEtag() {
        return etag;
    }

    @Override
    Integer getMaxAge() {
        return maxAge;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any FetchResult and compares through its getters. maxAge uses Integer.equals, so
        // equal numbers held in different Integer objects still match.
        if (o instanceof MessageRulesFetcher.FetchResult) {
            MessageRulesFetcher.FetchResult that = (MessageRulesFetcher.FetchResult) o;
            return (this.status.equals(that.getStatus()))
                && (this.body == null ? that.getBody() == null : this.body.equals(that.getBody()))
                && (this.etag == null ? that.getEtag() == null : this.etag.equals(that.getEtag()))
                && (this.maxAge == null ? that.getMaxAge() == null : this.maxAge.equals(that.getMaxAge()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs each field in turn; a null body, etag or maxAge adds 0 at
        // its step, so the order of fields here fixes the hash.
        int h = 1;
        h *= 1000003;
        h ^= this.status.hashCode();
        h *= 1000003;
        h ^= (this.body == null) ? 0 : this.body.hashCode();
        h *= 1000003;
        h ^= (this.etag == null) ? 0 : this.etag.hashCode();
        h *= 1000003;
        h ^= (this.maxAge == null) ? 0 : this.maxAge.hashCode();
        return h;
    }

    @Override
    public String toString() {
        // The labels differ from the field names: status prints as result and body as json.
        return "Result{"
            + "result=" + status + ", "
            + "json=" + body + ", "
            + "etag=" + etag + ", "
            + "maxAge=" + maxAge
            + "}";
    }
}
