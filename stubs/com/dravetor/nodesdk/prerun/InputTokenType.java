/*
 * Stand-in for the platform node SDK's preview token kinds (not served by any registry).
 */
package com.dravetor.nodesdk.prerun;

public enum InputTokenType {
    PARAM, METHOD, RESULT, BRACKET
}
