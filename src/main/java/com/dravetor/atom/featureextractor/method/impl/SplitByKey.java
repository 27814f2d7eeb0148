/*
 * Parses each string of one dependency column as key/value pairs. Each string is split into slices
 * by sep, and each slice is split by assign into a key and a value, producing one list of scala
 * Tuple2 pairs across all rows. The two arguments, which checkArgs requires to differ, are
 * normalized in beforeApply by FeatureUtils.getStandardStrFromUnkownStr, which must run before
 * apply. isPair always reports true, acceptPair reports false, and the black list names SplitByKey
 * itself.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.featureextractor.utils.SplitCache;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scala.Tuple2;

public class SplitByKey extends TransferMethod {

    public static final String name = "SplitByKey";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){{
        add(TypeTransfer.getByOne(String.class));
    }};
    private static final List<String> dependencyMethodBlackList = new ArrayList<String>(){{
        add(SplitByKey.name);
    }};

    private static Class targetType = String.class;

    /**
     * Both stay null until beforeApply has run.
     */
    private String sep = null;
    private String assign = null;

    @Override
    public void beforeApply() {
        this.sep = FeatureUtils.getStandardStrFromUnkownStr(getArgs().get(0));
        this.assign = FeatureUtils.getStandardStrFromUnkownStr(getArgs().get(1));
    }

    @Override
    public boolean acceptPair() {
        return false;
    }

    @Override
    public boolean isPair() {
        return true;
    }

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkFirAndSecNotSame(args);
    }

    @Override
    public Object applyForOne(Object i) {
        return null;
    }

    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if (!isValid(dependencies, shouldThrow, -1)) {
            return null;
        }
        List<Object> res = new ArrayList<>();
        List<Object> dependency = dependencies.get(0);
        // One set spans all rows, so a key that appears in two different rows also makes the whole
        // result null, not only a repeat within one row.
        Set<String> keySet = new HashSet<>();
        for (Object i: dependency) {
            String[] slices = SplitCache.split((String) i, sep);
            for (String slice: slices) {
                String[] keyValue = SplitCache.split(slice, assign);
                // malformed pair or duplicate key invalidates the whole row
                if (keyValue.length != 2 || !keySet.add(keyValue[0])) {
                    return null;
                }
                // The key goes in _1, which GetKey reads back; values are kept as strings,
                // matching targetType.
                res.add(new Tuple2<String, String>(keyValue[0], keyValue[1]));
            }
        }
        return res;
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
    public List<String> getDependencyMethodBlackList() {
        return dependencyMethodBlackList;
    }
}
