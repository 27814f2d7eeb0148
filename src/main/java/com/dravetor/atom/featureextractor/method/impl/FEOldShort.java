/*
 * Registered as ShortInt, it converts one input of any type in TypeTransfer's full cluster to a
 * short through castClazz2Short. The conversion is selected by the bound dependency type. It takes
 * no arguments and maps null to null.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class FEOldShort extends TransferMethod{

    public static final String name = "ShortInt";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    /**
     * The result is declared to the framework under the Scala Short class.
     */
    private static Class targetType=scala.Short.class;

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
    }

    @Override
    public Object applyForOne(Object i) {
        // Fetched outside the try so the error message can report it after a failed cast.
        Class depType=getDependencyTypes().get(0);

        try {
            if(i == null){
                return null;
            }

            return TypeTransfer.castClazz2Short(depType,i);
        }catch (Throwable t){
            // Any Throwable becomes java.lang.ClassCastException naming the source type, and the
            // original cause is dropped.
            throw new ClassCastException("Bad conversion: from "+depType.toString()+" to Short");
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
