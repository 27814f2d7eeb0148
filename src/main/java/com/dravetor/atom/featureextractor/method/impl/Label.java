/*
 * Marks one numeric dependency column as the label and returns that column unchanged, taking no
 * arguments. acceptPair returns false, and the black list it reports names SplitByKey.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.LabelMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class Label extends LabelMethod {

    public static final String name = "Label";
    public static final boolean requireDependencyLength = true;
    static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
        add(TypeTransfer.getNumberCluster());
    }};
    private static final List<String> dependencyMethodBlackList = new ArrayList<String>() {{
        add(SplitByKey.name);
    }};

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if (!isValid(dependencies, shouldThrow, -1)) {
            return null;
        }
        // After isValid has passed, this still returns null unless there is exactly one dependency
        // column.
        if (dependencies == null || dependencies.size() != 1) {
            return null;
        }
        // The dependency list object itself is returned, not a copy, so later changes to the
        // result also change the dependency column.
        return dependencies.get(0);
    }

    @Override
    public String getName() {
        return name;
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
        return false;
    }

    @Override
    public List<String> getDependencyMethodBlackList() {
        return dependencyMethodBlackList;
    }
}
