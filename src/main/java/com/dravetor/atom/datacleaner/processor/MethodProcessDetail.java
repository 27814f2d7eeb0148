/*
 * Carries one method's miss or error message produced while processing a row.
 */
package com.dravetor.atom.datacleaner.processor;

import java.io.Serializable;

import lombok.Data;

@Data
public class MethodProcessDetail implements Serializable {
    Long lineId;
    String missData = null;
    String errorData = null;
}
