/*
 * Two dependency kinds, each with a type string and an integer code. getValue finds the code by a
 * case-sensitive scan over the constants and returns null when no type matches.
 */
package com.dravetor.atom.utils;

public enum DependencyTypeEnum {
    COL_NAME("ColName", 0),
    METHOD_SIGN("MethodSign", 1);

    private String type;
    private Integer value;

    DependencyTypeEnum(String type, Integer value) {
        this.type = type;
        this.value = value;
    }

    public static Integer getValue(String type) {
        for (DependencyTypeEnum i : DependencyTypeEnum.values()) {
            // Called on each constant's own type, so a null argument never matches and yields
            // null.
            if (i.getType().equals(type)) {
                return i.getValue();
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public Integer getValue() {
        return value;
    }
}
