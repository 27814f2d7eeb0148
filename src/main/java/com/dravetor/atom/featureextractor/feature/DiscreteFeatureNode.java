/*
 * Holds one hashed categorical feature whose value is always 1.0; the full constructors fold the
 * sign into a bucket range starting at featureIdOffset, and that bucketed id is what libsvm output
 * uses while GC output keeps the raw slot:sign.
 */
package com.dravetor.atom.featureextractor.feature;

/**
 * DiscreteFeatureNode stores a discrete feature and renders it
 * in GC or libsvm format.
 *
 */

public class DiscreteFeatureNode extends FeatureNode {
    private static final double DISCRETE_DEFAULT_VALUE = 1.0;

    private long featureId;

    public DiscreteFeatureNode(String _featureName, long _slot, long _sign, long _featureIdOffset,
                               long _bucketSize, String text) {
        this(_featureName, _slot, _sign);
        this.featureIdOffset = _featureIdOffset;
        this.bucketSize = _bucketSize;
        // Math.abs makes the remainder non-negative for negative signs, e.g. offset 100, sign -7,
        // bucket 5 gives 100 + 2 = 102; a bucketSize of 0 throws ArithmeticException.
        this.featureId = featureIdOffset + Math.abs(_sign) % _bucketSize;
        this.origin = text;
    }

    public DiscreteFeatureNode(String _featureName, long _slot, long _sign, long _featureIdOffset, long _bucketSize) {
        this(_featureName, _slot, _sign, _featureIdOffset, _bucketSize, null);
    }

    /**
     * Leaves featureId at 0 and origin null, so toLibSVMFormat gives 0:1 unless setFeatureId is
     * called.
     */
    public DiscreteFeatureNode(String _featureName, long _slot, long _sign) {
        this.slot = _slot;
        this.sign = _sign;
        this.featureName = _featureName;
    }

    public long getFeatureId() {
        return featureId;
    }

    public void setFeatureId(long featureId) {
        this.featureId = featureId;
    }

    @Override
    public double getValue() {
        return DISCRETE_DEFAULT_VALUE;
    }

    @Override
    public String toString() {
        return String.format("%d:%d", slot, sign);
    }

    @Override
    StringBuffer toGCFormat() {
        return new StringBuffer().append(slot).append(":").append(sign);
    }

    @Override
    StringBuffer toLibSVMFormat() {
        return new StringBuffer().append(featureId).append(":").append("1");
    }

    @Override
    public StringBuffer toFeatureMapping() {
        // Produces name_x:slot:origin, a tab, then sign; StringBuffer.append writes a null origin
        // as the text null.
        return new StringBuffer(featureName).append("_")
            .append("x").append(":").append(slot).append(":")
            .append(origin).append("\t").append(sign);
    }
}
