/*
 * Immutable pair of an HTTP status code and a body that must not be null.
 */
package net.nortavan.logbase;

import lombok.NonNull;

final class HttpResponse {
    final int code;
    @NonNull
    private final String body;

    public HttpResponse(int code, @NonNull String body) {
        // A null body throws NullPointerException("body") before any field is set.
        if (body == null) {
            throw new NullPointerException("body");
        } else {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * Two responses are equal when both the status code and the body string match.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof HttpResponse)) {
            return false;
        } else {
            HttpResponse other = (HttpResponse) o;
            if (this.code != other.code) {
                return false;
            } else {
                Object this$body = this.body;
                Object other$body = other.body;
                if (this$body == null) {
                    if (other$body != null) {
                        return false;
                    }
                } else if (!this$body.equals(other$body)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Uses the multiplier 59. For code 200 the hash is (1*59+200)*59 plus the body's hash, which
     * is 15281 plus that hash. The 43 branch is used only for a null body.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        result = result * 59 + this.code;
        Object $body = this.body;
        result = result * 59 + ($body == null ? 43 : $body.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "HttpResponse(code=" + this.code + ", body=" + this.body + ")";
    }
}
