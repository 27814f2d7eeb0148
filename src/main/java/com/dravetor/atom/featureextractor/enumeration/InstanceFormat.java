/*
 * Lists the output formats a feature can be rendered in, each with a type string and an integer
 * code.
 */
package com.dravetor.atom.featureextractor.enumeration;

public enum InstanceFormat {
    GCFORMAT("GC", -1), LIBSVM("LIBSVM", 0), TFRECORDS("TFRECORDS", 1);

    private String type;
    private Integer value;

    InstanceFormat(String _type, Integer _value) {
        this.type = _type;
        this.value = _value;
    }

    /**
     * Case-sensitive scan over all constants, so "GC" returns -1 but "gc" or null returns null.
     */
    public static Integer getValue(String _type) {
        for (InstanceFormat i : InstanceFormat.values()) {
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
