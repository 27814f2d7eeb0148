/*
 * Stand-in for the platform node SDK's validation error (not served by any registry).
 */
package com.dravetor.nodesdk.error;

import java.io.Serializable;

public class Error implements Serializable {
    private String key;
    private String message;
    private ErrorLevel errorLevel;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
    }
}
