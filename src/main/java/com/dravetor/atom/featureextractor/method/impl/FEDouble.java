/*
 * Converts one input of any type in TypeTransfer's full cluster to a double with castClazz2Double.
 * The conversion is picked by the dependency type bound at index 0. No arguments are accepted, and
 * a null input gives null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FEDouble extends TransferMethod{

    public static final String name = "Double";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    /**
     * The declared output type is the Scala Double class, while the value itself comes from
     * castClazz2Double.
     */
    private static Class targetType=scala.Double.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        // Read before the try so the error message can still name the source type when the
        // conversion throws.
        Class depType=getDependencyTypes().get(0);

        try {
            if(i == null){
                return null;
            }

            return TypeTransfer.castClazz2Double(depType,i);
        }catch (Throwable t){
            // Any Throwable becomes the project's ClassCastException naming the source type; the
            // cause is not attached.
            throw new com.dravetor.atom.featureextractor.exception.ClassCastException("Bad conversion: from "+depType.toString()+" to Double");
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
