/*
 * Bundles an FEDetailVO with an InstanceSchema as one metadata value. It prints as JSON through
 * toString and compares by value on both fields, using the canEqual pattern.
 */
package com.dravetor.atom.featureextractor.view;

import com.dravetor.atom.featureextractor.utils.JSONUtils;
import com.dravetor.nodesdk.schema.InstanceSchema;

import java.io.Serializable;

public class MetaVO implements Serializable {

    private FEDetailVO feDetail;
    private InstanceSchema instanceSchema;

    @Override
    public String toString() {
        // Delegates to JSONUtils, so the output depends on how that serializer walks this object
        // and FEDetailVO.
        return JSONUtils.toJson(this);
    }

    public FEDetailVO getFeDetail() {
        return feDetail;
    }

    public InstanceSchema getInstanceSchema() {
        return instanceSchema;
    }

    public void setFeDetail(FEDetailVO feDetail) {
        this.feDetail = feDetail;
    }

    public void setInstanceSchema(InstanceSchema instanceSchema) {
        this.instanceSchema = instanceSchema;
    }

    /**
     * Requiring other.canEqual(this) keeps equality symmetric if a subclass narrows canEqual.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MetaVO)) return false;
        final MetaVO other = (MetaVO) o;
        if (!other.canEqual(this)) return false;
        final Object thisFeDetail = this.getFeDetail();
        final Object otherFeDetail = other.getFeDetail();
        if (thisFeDetail == null ? otherFeDetail != null : !thisFeDetail.equals(otherFeDetail)) return false;
        final Object thisInstanceSchema = this.getInstanceSchema();
        final Object otherInstanceSchema = other.getInstanceSchema();
        if (thisInstanceSchema == null ? otherInstanceSchema != null : !thisInstanceSchema.equals(otherInstanceSchema))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MetaVO;
    }

    /**
     * Hashes the same two fields that equals compares, each step being result*59 + field hash; a
     * null field contributes 43, so two all-null objects hash alike.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object feDetail = this.getFeDetail();
        result = result * PRIME + (feDetail == null ? 43 : feDetail.hashCode());
        final Object instanceSchema = this.getInstanceSchema();
        result = result * PRIME + (instanceSchema == null ? 43 : instanceSchema.hashCode());
        return result;
    }
}
