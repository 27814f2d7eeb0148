/*
 * Performs the same castClazz2Long conversion as the BigInt method, but is registered under the
 * name LongInt. The conversion is chosen by the dependency type bound at index 0. No arguments are
 * accepted, and null input returns null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FEOldLong extends TransferMethod{

    /**
     * The name LongInt is how callers select this method.
     */
    public static final String name = "LongInt";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    private static Class targetType=scala.Long.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        // Read before the try so the failure message can name the source type.
        Class depType=getDependencyTypes().get(0);

        try {
            if(i == null){
                return null;
            }

            return TypeTransfer.castClazz2Long(depType,i);
        }catch (Throwable t){
            // Every Throwable is rethrown as java.lang.ClassCastException with the source type and
            // no cause.
            throw new ClassCastException("Bad conversion: from "+depType.toString()+" to Long");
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
