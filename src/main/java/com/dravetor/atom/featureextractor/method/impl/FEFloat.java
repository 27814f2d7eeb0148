/*
 * Converts one input of any type in TypeTransfer's full cluster to a float through
 * castClazz2Float. The conversion is chosen by the dependency type bound at position 0. The method
 * takes no arguments and passes null through unchanged.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FEFloat extends TransferMethod{

    public static final String name = "Float";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    /**
     * The framework sees the output under the Scala Float class.
     */
    private static Class targetType=scala.Float.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {

        // Fetched outside the try so the failure message can report which source type was being
        // converted.
        Class depType=getDependencyTypes().get(0);

        try {
            if(i == null){
                return null;
            }

            return TypeTransfer.castClazz2Float(depType,i);
        }catch (Throwable t){
            // Every Throwable, from the cast or elsewhere in the block, is replaced by the
            // project's ClassCastException with only the source type in its message.
            throw new com.dravetor.atom.featureextractor.exception.ClassCastException("Bad conversion: from "+depType.toString()+" to Float");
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
