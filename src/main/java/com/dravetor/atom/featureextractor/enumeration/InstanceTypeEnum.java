/*
 * Names the kinds of feature an instance can hold, each paired with an integer code, with -1
 * reserved for InvalidType; getValue(String) maps a type string to its code.
 */
package com.dravetor.atom.featureextractor.enumeration;

public enum InstanceTypeEnum {
    INVALID_TYPE("InvalidType", -1), DISCRETE_TYPE("DiscreteType", 0),
    CONTINUOUS_TYPE("ContinuousType", 1), DIS_CON_TYPE("DisConType", 2);

    private String type;
    private Integer value;

    InstanceTypeEnum(String _type, Integer _value) {
        this.type = _type;
        this.value = _value;
    }

    /**
     * Exact, case-sensitive match, so an unknown string such as "Discrete" returns null, not the
     * -1 of INVALID_TYPE.
     */
    public static Integer getValue(String _type) {
        for (InstanceTypeEnum i : values()) {
            if (i.getType().equals(_type)) {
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
