/*
 * Stand-in for the platform node SDK's validation result (not served by any registry).
 */
package com.dravetor.nodesdk.validation;

import com.dravetor.nodesdk.error.Error;

import java.io.Serializable;
import java.util.List;

public class ValidateResult implements Serializable {
    private boolean success;
    private List<Error> errors;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }
}
