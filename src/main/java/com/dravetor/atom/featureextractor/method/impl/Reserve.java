/*
 * Passes all of its dependency columns to FeatureUtils.cartesian with "-" as the separator and
 * returns that result, taking no arguments. requireDependencyLength is false, acceptPair is true,
 * and the dependency black list is empty. applyForOne returns null because the work is done in
 * apply.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.CommentMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class Reserve extends CommentMethod {

    public static final String name = "Reserve";
    private static final boolean requireDependencyLength = false;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
        add(TypeTransfer.getAllTypeCluster());
    }};
    private static Class targetType = String.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if (!isValid(dependencies, shouldThrow, -1)) {
            return null;
        }
        // Every dependency column is handed over at once, so the result depends on all of them
        // together rather than on each value alone.
        return FeatureUtils.cartesian(dependencies, "-");
    }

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

    @Override
    public boolean acceptPair() {
        return true;
    }

    @Override
    public List<String> getDependencyMethodBlackList() {
        // A new empty list is returned on each call, so no method name is excluded and changes by
        // a caller are not shared.
        return new ArrayList<>();
    }
}
