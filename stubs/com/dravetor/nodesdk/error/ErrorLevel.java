/*
 * Stand-in for the platform node SDK's error level (not served by any registry).
 */
package com.dravetor.nodesdk.error;

public enum ErrorLevel {
    WARNING, ERROR
}
