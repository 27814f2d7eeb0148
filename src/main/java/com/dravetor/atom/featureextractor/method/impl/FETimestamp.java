/*
 * Converts each value of its single dependency column to a java.sql.Timestamp, passing null
 * through as null. checkArgs must run before applyForOne. When the dependency type is String,
 * checkArgs requires exactly one argument, a timestamp pattern, and stores it in the pattern field
 * for TypeTransfer.castClazz2Timestamp. For any other dependency type no arguments are allowed and
 * pattern stays null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class FETimestamp extends TransferMethod {

    public static final String name = "Timestamp";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
        add(TypeTransfer.getAllTypeCluster());
    }};
    private static Class targetType = Timestamp.class;
    /**
     * Set only by checkArgs, when the dependency is a String and the pattern passes the check; it
     * stays null otherwise.
     */
    private String pattern = null;

    @Override
    public CheckResult checkArgs(List<String> args) {
        CheckResult checkResult;
        if (getDependencyTypes().get(0) != String.class) {
            checkResult = Checker.checkEmpty(args);
        } else {
            checkResult = Checker.checkNotEmpty(args);
            // checkLength adds to the same result, so the arguments must be non-empty and exactly
            // one long before the pattern is examined.
            Checker.checkLength(checkResult, args, 1);
            if (checkResult.isSuccess()) {
                Checker.checkTimestampPattern(checkResult, args.get(0));
            }
            if (checkResult.isSuccess()) {
                // The pattern is kept only after every check has passed, so a rejected pattern
                // never reaches applyForOne.
                this.pattern = args.get(0);
            }
        }
        return checkResult;
    }

    @Override
    public Object applyForOne(Object i) {
        Class depType = getDependencyTypes().get(0);
        try {
            if (i == null) {
                return null;
            }
            return TypeTransfer.castClazz2Timestamp(depType, i, this.pattern);
        } catch (Exception e) {
            // Any failure from the conversion, including text that does not fit the pattern, is
            // rethrown as the project's own ClassCastException. The message names the source type
            // and the cause is kept.
            throw new com.dravetor.atom.featureextractor.exception.ClassCastException(
                    "Bad conversion: from " + depType.toString() + " to Date", e);
        }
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
