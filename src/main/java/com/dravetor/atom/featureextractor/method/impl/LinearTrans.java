/*
 * Maps each numeric value x of one dependency column to x*a + b, where a and b are its two
 * arguments. checkArgs only verifies that there are exactly two strings that parse as doubles.
 * beforeApply then parses them into actualArgs, so it must run before applyForOne, which reads
 * index 0 as the slope and index 1 as the offset. Nulls pass through as null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class LinearTrans extends TransferMethod {

    public static final String name = "LinearTrans";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){{
        add(TypeTransfer.getNumberCluster());
    }};

    private static Class targetType = scala.Double.class;

    /**
     * Filled by beforeApply in argument order; only indexes 0 and 1 are read.
     */
    private List<Double> actualArgs = new ArrayList<>();

    @Override
    public void beforeApply() {
        for (String arg: getArgs()) {
            actualArgs.add(TypeTransfer.castString2JavaDouble(arg));
        }
    }

    @Override
    public CheckResult checkArgs(List<String> argsStrs) {
        CheckResult checkResult = Checker.checkLength(argsStrs, 2);
        if (checkResult.isSuccess()) {
            for (String arg: argsStrs) {
                // Each argument is parsed only to test it; the parsed value is thrown away here.
                try {
                    TypeTransfer.castString2JavaDouble(arg);
                } catch (NumberFormatException e) {
                    // A failure stays set even if a later argument parses, and the message comes
                    // from the last argument that failed.
                    checkResult.setSuccess(false);
                    checkResult.setMsg(String.format("args类型错误,cause: %s", e.getMessage()));
                }
            }
        }
        return checkResult;
    }

    @Override
    public Object applyForOne(Object i) {
        if (i == null) {
            return null;
        }
        Number dependency = (Number) i;
        // Example: args "2" and "3" with a value of 4 give 4.0*2.0+3.0 = 11.0, returned boxed as a
        // Double.
        return dependency.doubleValue() * actualArgs.get(0) + actualArgs.get(1);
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
