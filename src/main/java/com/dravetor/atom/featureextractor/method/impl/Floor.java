/*
 * Turns each numeric value of one dependency column into an int, taking no arguments and passing
 * nulls through.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import scala.Int;

public class Floor extends TransferMethod {

    public static final String name = "Floor";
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
        Number dependency = (Number) i;
        // Number.intValue truncates toward zero for a Double, so 2.7 gives 2 and -2.7 gives -2. A
        // Long outside the int range keeps only its low 32 bits.
        return dependency.intValue();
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
