/*
 * Semantic parse error for a dependency column that cannot be found; the column name is put into
 * the message between square brackets.
 */
package com.dravetor.atom.exception;

public class DependencyColNotFoundException extends SemanticParseException {
    public DependencyColNotFoundException(String colName, Exception e) {
        super(String.format("依赖的列[%s]找不到", colName), e);
    }

    public DependencyColNotFoundException(String colName) {
        super(String.format("依赖的列[%s]找不到", colName));
    }

    /**
     * Wraps only a cause, so the message comes from that cause.
     */
    public DependencyColNotFoundException(Throwable cause) {
        super(cause);
    }
}
