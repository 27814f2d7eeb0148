/*
 * Raised when two output field names are equal; the fixed message asks for a rename.
 */
package com.dravetor.atom.exception;

public class OutputColConflictException extends SemanticParseException {
    public OutputColConflictException() {
        super("输出的字段名不能重复，请修改");
    }
}
