/*
 * LogBaseException for a failed send, built with either a message or a cause, with the other left
 * null.
 */
package net.nortavan.logbase;

public final class TaskSendException extends LogBaseException {

    public TaskSendException(final String message) {
        this(message, null);
    }

    private TaskSendException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public TaskSendException(final Throwable cause) {
        this(null, cause);
    }
}
