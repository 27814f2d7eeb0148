/*
 * Converts one input from TypeTransfer's full type cluster to an int through castClazz2Int. The
 * conversion is selected by the dependency type bound at index 0. No arguments are allowed, and
 * null maps to null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import scala.Int;

public class FEInt extends TransferMethod{

    public static final String name = "Int";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    /**
     * The boxed int result is reported to the framework under the Scala Int class.
     */
    private static Class targetType=Int.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        // Looked up before the try so the message below can name the type even when the conversion
        // fails.
        Class depType=getDependencyTypes().get(0);

        try {
            if(i==null){
                return null;
            }

            return TypeTransfer.castClazz2Int(depType,i);
        }catch (Throwable t){
            // Any Throwable is rethrown as java.lang.ClassCastException, with the source type in
            // the message and no cause attached.
            throw new ClassCastException("Bad conversion: from "+depType.toString()+" to Int");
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
