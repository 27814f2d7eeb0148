/*
 * Pairs each run scene, Predicting or Training, with an integer code, -1 and 0.
 */
package com.dravetor.atom.featureextractor.enumeration;

public enum SceneEnum {
    PREDICTING("Predicting", -1), TRAINING("Training", 0);

    private String type;
    private Integer value;

    SceneEnum(String _type, Integer _value) {
        this.type = _type;
        this.value = _value;
    }

    /**
     * Returns null for any unmatched string, including null, since equals never matches it.
     */
    public static Integer getValue(String _type) {
        for (SceneEnum i : SceneEnum.values()) {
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
