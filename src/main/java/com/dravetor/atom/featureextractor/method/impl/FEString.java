/*
 * Converts one input of any type in TypeTransfer's full cluster into a String through
 * castClazz2String. The conversion is chosen by the dependency type bound at index 0. No arguments
 * are accepted, and a null input returns null rather than a text form of null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FEString extends TransferMethod{

    public static final String name = "String";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    /**
     * The declared output type is Java String.
     */
    private static Class targetType=String.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        // Read before the try so the failure message can name the source type.
        Class depType=getDependencyTypes().get(0);

        try {
            // Null is returned here before any conversion runs, so castClazz2String only ever sees
            // non-null values.
            if(i==null)	{
                return null;
            }

            return TypeTransfer.castClazz2String(depType,i);
        }catch (Throwable t){
            // Any Throwable from the conversion is rethrown as the project's ClassCastException
            // naming the source type; the cause is not kept.
            throw new com.dravetor.atom.featureextractor.exception.ClassCastException("Bad conversion: from "+depType.toString()+" to String");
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
