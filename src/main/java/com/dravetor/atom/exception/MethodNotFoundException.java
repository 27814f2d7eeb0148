/*
 * Semantic parse error for a method name that cannot be found; the name goes into the message in
 * brackets.
 */
package com.dravetor.atom.exception;

public class MethodNotFoundException extends SemanticParseException {
    public MethodNotFoundException(String methodName, Exception e) {
        super(String.format("方法[%s]找不到", methodName), e);
    }

    public MethodNotFoundException(String methodName) {
        super(String.format("方法[%s]找不到", methodName));
    }

    public MethodNotFoundException(Throwable cause) {
        super(cause);
    }
}
