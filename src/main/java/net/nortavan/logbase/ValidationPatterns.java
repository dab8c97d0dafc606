/*
 * With matches(), ID_PATTERN accepts letters, digits and underscores, and also the empty string.
 */
package net.nortavan.logbase;

import java.util.regex.Pattern;

public interface ValidationPatterns {

    Pattern ID_PATTERN = Pattern.compile("[a-zA-Z0-9_]*");

}
