/*
 * Takes one column of key/value pairs and returns the key of each pair, keeping order and size.
 * The work is done in apply; applyForOne returns null and is not called by this apply. requirePair
 * reports that the input must be pairs. setIsPair always stores false whatever the caller passes,
 * so the output is marked as plain values.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import scala.Tuple2;

public class GetKey extends TransferMethod {

    public static final String name = "GetKey";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};
    private static Class targetType = String.class;


    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public boolean requirePair() {
        return true;
    }

    @Override
    public void setIsPair(boolean _isPair) {
        // The argument is ignored on purpose: a column of keys is never a pair column.
        super.setIsPair(false);
    }

    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if (!isValid(dependencies, shouldThrow, -1)) {
            return null;
        }
        List<Object> dependency = dependencies.get(0);
        // Sized to the input because exactly one key is emitted per element.
        List<Object> res = new ArrayList<>(dependency.size());
        for (Object i : dependency) {
            // A non-Tuple2 element throws ClassCastException here, and a null element throws
            // NullPointerException on _1(). This is the same first slot that SplitByKey fills with
            // the key.
            Tuple2<String, Object> pair = (Tuple2<String, Object>) i;
            res.add(pair._1());
        }
        return res;
    }

    @Override
    public Object applyForOne(Object i) {
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class getTargetType() {
        return targetType;
    }

    @Override
    public boolean getRequireDependencyLength() {
        return requireDependencyLength;
    }

    @Override
    public List<List<Class>> getRequireDependencyTypes() {
        return requireDependencyTypes;
    }
}
