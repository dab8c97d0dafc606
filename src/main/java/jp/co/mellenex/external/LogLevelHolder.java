/*
 * Holds the Adjust log level ASSERT as a shared constant.
 */
package jp.co.mellenex.external;

import com.adjust.sdk.LogLevel;

public final class LogLevelHolder {
    public static final LogLevel logLevel = LogLevel.ASSERT;
}
