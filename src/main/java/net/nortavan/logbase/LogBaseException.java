/*
 * Checked exception base; its package-private constructor keeps subclasses inside this package.
 */
package net.nortavan.logbase;

/**
 * ライブラリが利用者に公開するために利用される例外。
 */
public abstract class LogBaseException extends Exception {

    LogBaseException(final String message, final Throwable throwable) {
        super(message, throwable);
    }
}
