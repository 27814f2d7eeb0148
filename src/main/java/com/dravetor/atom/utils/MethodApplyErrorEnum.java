/*
 * Four categories of failure when applying a method, each with a descriptive label and a code from
 * 0 to 3. getValue maps a label to its code by exact match and returns null for an unknown or null
 * label.
 */
package com.dravetor.atom.utils;

public enum MethodApplyErrorEnum {

    WARN_MISS("未匹配导致的警告", 0),
    ERROR_MISS("未匹配导致的错误", 1),
    ERROR("错误", 2),
    ERROR_NULL("输入数据为null", 3);

    private String type;
    private Integer value;

    MethodApplyErrorEnum(String type, Integer value) {
        this.type = type;
        this.value = value;
    }

    public static Integer getValue(String type) {
        for (MethodApplyErrorEnum i : MethodApplyErrorEnum.values()) {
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
