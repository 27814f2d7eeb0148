/*
 * Semantic parse error for invalid function arguments, naming the function and a detail text.
 * Inside this package the short name means this checked type, not
 * java.lang.IllegalArgumentException.
 */
package com.dravetor.atom.exception;

public class IllegalArgumentException extends SemanticParseException {
    public IllegalArgumentException(String methodName, String cause, Exception e) {
        super(String.format("函数[%s]的参数不合法,详细[%s]", methodName, cause), e);
    }

    public IllegalArgumentException(String methodName, String cause) {
        super(String.format("函数[%s]的参数不合法,详细[%s]", methodName, cause));
    }

    public IllegalArgumentException(Throwable cause) {
        super(cause);
    }
}
