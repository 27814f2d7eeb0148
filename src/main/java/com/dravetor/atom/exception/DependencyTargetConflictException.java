/*
 * Raised when an output field name clashes with an unused input field name; the message asks for a
 * rename.
 */
package com.dravetor.atom.exception;

public class DependencyTargetConflictException extends SemanticParseException {
    public DependencyTargetConflictException(String target) {
        super(String.format("输出字段名[%s]和没经使用的输入字段名重名，请修改输出字段名的命名", target));
    }
}
