/*
 * Checked, abstract base for the semantic parse errors; its constructors are package-private, so
 * only this package can subclass it.
 */
package com.dravetor.atom.exception;

public abstract class SemanticParseException extends Exception {
    SemanticParseException(String msg, Exception e) {
        super(msg, e);
    }

    SemanticParseException(String msg) {
        super(msg);
    }

    SemanticParseException(Throwable cause) {
        super(cause);
    }
}
