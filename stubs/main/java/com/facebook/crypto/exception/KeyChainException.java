/* Stand-in for Facebook Conceal (its native crypto cannot load on the JVM). */
package com.facebook.crypto.exception;

public class KeyChainException extends Exception {
    public KeyChainException(Throwable cause) {
        super(cause);
    }
}
