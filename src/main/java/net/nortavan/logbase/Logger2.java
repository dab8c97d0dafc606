package net.nortavan.logbase;

import java.util.Date;

/**
 * Logging sink with plain, value-carrying and time-stamped message variants.
 */
public interface Logger2 {

    void log(String message);

    void logWithValue(String message, String value);

    void logWithTime(String message, Date time);
}
