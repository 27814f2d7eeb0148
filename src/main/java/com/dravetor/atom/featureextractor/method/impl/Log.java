/*
 * Compresses each value of one numeric column with a signed natural log, sign(x)*ln(|x|+1), and
 * truncates the result to an int. No arguments are taken and nulls stay null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import scala.Int;

public class Log extends TransferMethod {

    public static final String name = "Log";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){{
        add(TypeTransfer.getNumberCluster());
    }};

    private static Class targetType = Int.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        if (i == null) {
            return null;
        }
        Double value = null;
        // String values are also accepted and parsed here; a non-numeric string throws
        // NumberFormatException.
        if (i instanceof String) {
            value = Double.parseDouble((String) i);
        } else {
            Number dependency = (Number) i;
            value = dependency.doubleValue();
        }

        double expNormalize;
        // Adding 1 before the log maps 0 to 0 and keeps results for small values near zero.
        // Mirroring the sign makes negative inputs give negative outputs of the same size.
        if (value < 0) {
            expNormalize = 0 - Math.log(Math.abs(value) + 1);
        } else {
            expNormalize = Math.log(Math.abs(value) + 1);
        }

        // The cast truncates toward zero. For example, 100 gives ln(101) ≈ 4.615, which becomes 4,
        // and -100 becomes -4.
        return (int) expNormalize;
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
