/*
 * Semantic parse error for a function given the wrong number of dependency columns, with messages
 * for either an allowed min–max range or one exact count.
 */
package com.dravetor.atom.exception;

public class DependencyNumberCannotMatchException extends SemanticParseException {
    /**
     * Range form: the message says the count must be at least min and at most max, then gives the
     * actual count, e.g. min 1, max 2, actual 3.
     */
    public DependencyNumberCannotMatchException(String methodName, Integer min, Integer max, Integer actual, Exception e) {
        super(String.format("函数[%s]要求的依赖列个数需要大于等于[%d]且小于等于[%d],实际是[%d]",
                methodName, min, max, actual), e);
    }

    public DependencyNumberCannotMatchException(String methodName, Integer min, Integer max, Integer actual) {
        super(String.format("函数[%s]要求的依赖列个数需要大于等于[%d]且小于等于[%d],实际是[%d]",
                methodName, min, max, actual));
    }

    /**
     * Exact form, for functions that need exactly `same` dependencies. A null Integer prints as
     * null through %d rather than failing.
     */
    public DependencyNumberCannotMatchException(String methodName, Integer same, Integer actual, Exception e) {
        super(String.format("函数[%s]要求的依赖列个数需要为[%d],实际是[%d]",
                methodName, same, actual), e);
    }

    public DependencyNumberCannotMatchException(String methodName, Integer same, Integer actual) {
        super(String.format("函数[%s]要求的依赖列个数需要为[%d],实际是[%d]",
            methodName, same, actual));
    }

    public DependencyNumberCannotMatchException(Throwable cause) {
        super(cause);
    }
}
