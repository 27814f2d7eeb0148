/*
 * Holds one real-valued feature keyed by slot and sign and renders it as slot:sign:value for GC
 * output, featureIdOffset:value for libsvm, or name:slot, a tab, then sign for the feature
 * mapping.
 */
package com.dravetor.atom.featureextractor.feature;

public class ContinuousFeatureNode extends FeatureNode {

    public ContinuousFeatureNode(String _featureName,
                                 long _slot, long _sign, double _value, long _featureIdOffset) {
        // The four-argument constructor leaves featureIdOffset at the base default of -1, so
        // libsvm output of such a node starts with -1.
        this(_featureName, _slot, _sign, _value);
        this.featureIdOffset = _featureIdOffset;
    }

    public ContinuousFeatureNode(String _featureName, long _slot, long _sign, double _value) {
        this.sign = _sign;
        this.slot = _slot;
        this.value = _value;
        this.featureName = _featureName;
    }

    @Override
    public double getValue() {
        return this.value;
    }

    public void setValue(double _value) {
        this.value = _value;
    }

    @Override
    public String toString() {
        // String.format's %f prints six decimals, e.g. 0.5 becomes 0.500000, while toGCFormat
        // appends the double as 0.5.
        return String.format("%d:%d:%f", slot, sign, value);
    }

    @Override
    StringBuffer toGCFormat() {
        return new StringBuffer().append(slot).append(":")
            .append(sign).append(":").append(value);
    }

    @Override
    StringBuffer toLibSVMFormat() {
        return new StringBuffer().append(featureIdOffset).append(":").append(value);
    }

    @Override
    public StringBuffer toFeatureMapping() {
        return new StringBuffer().append(featureName).append(":").append(slot).append("\t").append(sign);
    }
}
