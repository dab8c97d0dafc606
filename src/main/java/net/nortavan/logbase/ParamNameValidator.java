/*
 * Checks event parameter names: 1 to 64 ASCII letters, digits or underscores.
 */
package net.nortavan.logbase;

import java.util.regex.Pattern;

final class ParamNameValidator {
    /**
     * For example, "user_id" matches, while "user-id", "" and a 65-character name do not.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("[a-zA-Z0-9_]{1,64}");

    static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }

        if (name.length() > 64) {
            return false;
        }

        if (!NAME_PATTERN.matcher(name).matches()) {
            return false;
        }

        return true;
    }
}
