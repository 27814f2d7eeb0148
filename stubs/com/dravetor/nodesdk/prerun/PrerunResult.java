/*
 * Stand-in for the platform node SDK's preview result (not served by any registry): the errors,
 * or the preview of the script's lines.
 */
package com.dravetor.nodesdk.prerun;

import java.io.Serializable;
import java.util.List;

public class PrerunResult implements Serializable {
    private List<NodeError> errors;
    private InstancePrerunResult elementPrerunResult;

    public List<NodeError> getErrors() {
        return errors;
    }

    public void setErrors(List<NodeError> errors) {
        this.errors = errors;
    }

    public InstancePrerunResult getElementPrerunResult() {
        return elementPrerunResult;
    }

    public void setElementPrerunResult(InstancePrerunResult elementPrerunResult) {
        this.elementPrerunResult = elementPrerunResult;
    }
}
