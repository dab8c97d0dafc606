/*
 * Immutable DeviceId value that pairs a platform and a token with an optional environment. The
 * constructor rejects a null platform or token, so equals, hashCode and toString can dereference
 * those two fields without checks. Environment may be null, and every use of it checks for that.
 */
package net.nortavan.logbase;

final class DeviceIdValue extends DeviceId {

    private final DevicePlatform platform;
    private final String token;
    private final Environment environment;

    DeviceIdValue(final DevicePlatform platform, final String token,
                  final Environment environment) {
        // The checks run in field order, so a null platform is reported even when the token is
        // also null.
        if (platform == null) {
            throw new NullPointerException("Null platform");
        }
        this.platform = platform;
        if (token == null) {
            throw new NullPointerException("Null token");
        }
        this.token = token;
        this.environment = environment;
    }

    @Override
    public final DevicePlatform getPlatform() {
        return platform;
    }

    @Override
    public final String getToken() {
        return token;
    }

    @Override
    public final Environment getEnvironment() {
        return environment;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the DeviceId getters, so any DeviceId with the same three values counts
        // as equal, not only an instance of this class.
        if (o instanceof DeviceId) {
            final DeviceId that = (DeviceId) o;
            return (this.platform.equals(that.getPlatform()))
                    && (this.token.equals(that.getToken()))
                    && (this.environment == null
                            ? that.getEnvironment() == null
                            : this.environment.equals(that.getEnvironment()));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the three fields in turn with the multiplier 1000003, in the same order equals
        // compares them; a null environment contributes 0 to the last fold.
        int h = 1;
        h *= 1000003;
        h ^= this.platform.hashCode();
        h *= 1000003;
        h ^= this.token.hashCode();
        h *= 1000003;
        h ^= (this.environment == null) ? 0 : this.environment.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "DeviceId{"
                + "platform=" + platform
                + ", "
                + "token=" + token
                + ", "
                + "environment=" + environment
                + "}";
    }
}
