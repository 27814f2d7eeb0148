/*
 * Stand-in for the platform node SDK's preview error (not served by any registry).
 */
package com.dravetor.nodesdk.prerun;

import java.io.Serializable;

public class NodeError implements Serializable {
    private String key;
    private String message;
    private String errorLevel;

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

    public String getErrorLevel() {
        return errorLevel;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }
}
