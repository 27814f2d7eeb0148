/*
 * Abstract base for a single feature keyed by slot and sign, with optional bucketing and origin
 * text set by subclasses or setters. toStringBuffer dispatches on InstanceFormat to the subclass's
 * GC or libsvm renderer. Equality and hashing use only slot and sign, so nodes of different kinds
 * or values with the same key count as equal in sets and maps.
 */
package com.dravetor.atom.featureextractor.feature;

import com.dravetor.atom.featureextractor.enumeration.InstanceFormat;

import java.io.Serializable;

public abstract class FeatureNode implements Serializable {
    private static final long DEFAULT_INDEX = -1L;
    private static final int DEFAULT_FEATURE_ID_OFFSET = -1;
    private static final int DEFAULT_BUCKET_SIZE = -1;
    private static final double DEFAULT_VALUE = 0.0;

    /**
     * Every numeric field starts at -1, and value at 0.0, until a constructor or setter assigns
     * it.
     */
    protected long slot = DEFAULT_INDEX;
    protected long featureIdOffset = DEFAULT_FEATURE_ID_OFFSET;
    protected long bucketSize = DEFAULT_BUCKET_SIZE;
    protected long sign = DEFAULT_INDEX;
    protected double value = DEFAULT_VALUE;
    protected String origin = null;
    protected String featureName = null;

    public abstract double getValue();

    abstract StringBuffer toGCFormat();

    abstract StringBuffer toLibSVMFormat();

    public abstract StringBuffer toFeatureMapping();


    public String getFeatureName() {
        return featureName;
    }

    public long getSlot() {
        return slot;
    }

    public void setSlot(long slot) {
        this.slot = slot;
    }

    public long getFeatureIdOffset() {
        return featureIdOffset;
    }

    public void setFeatureIdOffset(long _featureIdOffset) {
        this.featureIdOffset = _featureIdOffset;
    }

    public long getBucketSize() {
        return this.bucketSize;
    }

    public void setBucketSize(long _bucketSize) {
        this.bucketSize = _bucketSize;
    }

    public long getSign() {
        return sign;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isContinuousFeature() {
        return this instanceof ContinuousFeatureNode;
    }

    public boolean isDiscreteFeature() {
        return this instanceof DiscreteFeatureNode;
    }

    public StringBuffer toStringBuffer() {
        return toStringBuffer(InstanceFormat.GCFORMAT);
    }

    /**
     * TFRECORDS, and any other format without a branch, yields an empty buffer rather than an
     * error; a null format throws NullPointerException at the equals call.
     */
    public StringBuffer toStringBuffer(InstanceFormat format) {
        if (format.equals(InstanceFormat.GCFORMAT)) {
            return this.toGCFormat();
        } else if (format.equals(InstanceFormat.LIBSVM)) {
            return this.toLibSVMFormat();
        } else {
            return new StringBuffer();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeatureNode)) {
            return false;
        } else {
            FeatureNode featureNode = (FeatureNode) obj;
            return featureNode.getSign() == this.sign
                && featureNode.getSlot() == this.slot;
        }
    }

    @Override
    public int hashCode() {
        // Sums slot and sign then truncates to int, e.g. slot 3 and sign 5 hash to 8; equal nodes
        // share both values, so the hash stays consistent with equals.
        return (int)(this.slot + this.sign);
    }
}
