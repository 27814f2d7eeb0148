/*
 * A MethodApplyException subtype whose simple name matches java.lang.ClassCastException, so the
 * import decides which type a catch clause refers to.
 */
package com.dravetor.atom.featureextractor.exception;

public class ClassCastException extends MethodApplyException {
    public ClassCastException(String message, Exception e) {
        super(message, e);
    }

    public ClassCastException(String message) {
        super(message);
    }

    public ClassCastException(Throwable cause) {
        super(cause);
    }
}
