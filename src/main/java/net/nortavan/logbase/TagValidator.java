/*
 * Checks tag input. Values longer than 128 characters are cut to 128 with a warning, and names are
 * rejected when empty, longer than 64 characters, or not matching ID_PATTERN.
 */
package net.nortavan.logbase;

import lombok.NonNull;

final class TagValidator {
    static ValidateResult validateValue(@NonNull String stringValue) {
        if (stringValue.length() > 128) {
            // A 130-character value keeps its first 128 characters, and the warning text still
            // holds the full value.
            return ValidateResult.warning(
                    stringValue.substring(0, 128),
                    "Tag value exceeds the size limit (128 chars). Overflow chars are trimmed. Specified value: " + stringValue
            );
        }
        return ValidateResult.valid(stringValue);
    }

    static ValidateResult validateName(@NonNull String name) {
        if (name.length() <= 0) {
            return ValidateResult.fatal("Tag name must not be empty");
        } else if (name.length() > 64) {
            return ValidateResult.fatal("Tag name exceeds the size limit (64 chars)");
        } else if (!ValidationPatterns.ID_PATTERN.matcher(name).matches()) {
            return ValidateResult.fatal("Tag name contains invalid character(s). Valid characters are a-z, A-Z, 0-9 and _.");
        }
        return ValidateResult.valid(name);
    }
}
