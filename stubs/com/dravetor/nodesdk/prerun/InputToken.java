/*
 * Stand-in for the platform node SDK's preview token (not served by any registry).
 */
package com.dravetor.nodesdk.prerun;

import java.io.Serializable;

public class InputToken implements Serializable {
    private InputTokenType tokenType;
    private String name;

    public InputToken(InputTokenType tokenType, String name) {
        this.tokenType = tokenType;
        this.name = name;
    }

    public InputTokenType getTokenType() {
        return tokenType;
    }

    public String getName() {
        return name;
    }
}
