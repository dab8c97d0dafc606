/* Stand-in for Facebook Conceal (its native crypto cannot load on the JVM). */
package com.facebook.crypto.exception;

public class CryptoInitializationException extends Exception {
    public CryptoInitializationException(Throwable cause) {
        super(cause);
    }
}
