/*
 * Wraps a cause as a LogBaseException with a null message.
 */
package net.nortavan.logbase;

final class WrappedException extends LogBaseException {

    WrappedException(final Throwable cause) {
        super(null, cause);
    }
}
