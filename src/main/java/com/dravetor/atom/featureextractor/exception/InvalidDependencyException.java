/*
 * Unchecked MethodApplyException subtype that BaseMethod.isValid throws when a dependency table is
 * null, wrongly sized or holds a null entry.
 */
package com.dravetor.atom.featureextractor.exception;

public class InvalidDependencyException extends MethodApplyException {
    public InvalidDependencyException(String message, Exception e) {
        super(message, e);
    }

    public InvalidDependencyException(String message) {
        super(message);
    }

    public InvalidDependencyException(Throwable cause) {
        super(cause);
    }
}
