/*
 * Carries a validated value with an optional warning or fatal message, and the factory methods set
 * at most one message. Callers read it through getValue, which throws IllegalArgumentException
 * carrying the fatal message, logs when there is a warning, and otherwise returns the value.
 */
package net.nortavan.logbase;

final class ValidateResult {
    private final String value;
    private final String warning;
    private final String fatal;

    private ValidateResult(
            String value,
            String warning,
            String fatal) {
        this.value = value;
        this.warning = warning;
        this.fatal = fatal;
    }

    static ValidateResult fatal(final String message) {
        // A fatal result has no value, so getValue never returns for it.
        return new ValidateResult(null, null, message);
    }

    static ValidateResult warning(final String value, final String message) {
        return new ValidateResult(value, message, null);
    }

    static ValidateResult valid(final String value) {
        return new ValidateResult(value, null, null);
    }

    private boolean hasFatal() {
        return fatal != null;
    }

    final String getValue() {
        if (hasFatal()) {
            throw new IllegalArgumentException(fatal);
        }
        if (warning != null) {
            // The log entry is generic; the warning text itself is not logged here.
            Logger.infoLogger.warning("ValidateResult");
        }
        return value;
    }

    @Override
    public String toString() {
        // Shows all three fields, including the null ones.
        return "ValidateResult" + "("
                + "string=" + value + ", "
                + "warning=" + warning + ", "
                + "fatal=" + fatal
                + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ValidateResult)) {
            return false;
        }
        ValidateResult other = (ValidateResult) o;
        // Each field is compared null-safely, matching hashCode below.
        if (this.value == null ? other.value != null : !this.value.equals(other.value)) {
            return false;
        }
        if (this.warning == null ? other.warning != null : !this.warning.equals(other.warning)) {
            return false;
        }
        if (this.fatal == null ? other.fatal != null : !this.fatal.equals(other.fatal)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Null fields hash as 43; for three nulls the result is ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + (this.value == null ? 43 : this.value.hashCode());
        result = result * PRIME + (this.warning == null ? 43 : this.warning.hashCode());
        result = result * PRIME + (this.fatal == null ? 43 : this.fatal.hashCode());
        return result;
    }
}
