/*
 * Stand-in for the platform node SDK's instance schema (not served by any registry): MetaVO only
 * holds it, and nothing in this project reads a member of it.
 */
package com.dravetor.nodesdk.schema;

import java.io.Serializable;

public class InstanceSchema implements Serializable {
}
