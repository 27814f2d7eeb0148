/*
 * Unchecked base for errors raised while applying methods; extending RuntimeException lets apply
 * implementations throw it without declaring it.
 */
package com.dravetor.atom.featureextractor.exception;

public class MethodApplyException extends RuntimeException {
    public  MethodApplyException(String message, Throwable t) {
        super(message, t);
    }

    public MethodApplyException(String message) {
        super(message);
    }

    public MethodApplyException(Throwable cause) {
        super(cause);
    }
}
