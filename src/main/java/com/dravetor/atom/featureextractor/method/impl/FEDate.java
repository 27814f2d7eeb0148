/*
 * Converts one input of any type in TypeTransfer's full cluster into a java.sql.Date through
 * TypeTransfer.castClazz2Date. checkArgs must run before applyForOne. When the bound dependency
 * type is String, checkArgs requires exactly one date-pattern argument and stores it in pattern.
 * For any other type it requires no arguments and pattern stays null. applyForOne passes the
 * value, its type and pattern to the converter.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class FEDate extends TransferMethod{

    public static final String name = "Date";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getAllTypeCluster());
    }};

    private static Class targetType=Date.class;

    /**
     * Set only by a successful checkArgs on a String dependency; it stays null for every other
     * dependency type.
     */
    private String pattern=null;

    @Override
    public CheckResult checkArgs(List<String> args) {
        CheckResult checkResult;
        if(getDependencyTypes().get(0)!=String.class) {
            checkResult = Checker.checkEmpty(args);
        }else {
            checkResult = Checker.checkNotEmpty(args);
            // The length and pattern checks are applied to the same result as the non-empty check.
            Checker.checkLength(checkResult,args,1);
            Checker.checkDatePattern(checkResult,args);

            if(checkResult.isSuccess()){
                pattern=args.get(0);
            }
        }

        return checkResult;
    }

    @Override
    public Object applyForOne(Object i) {
        Class depType=getDependencyTypes().get(0);

        try {
            if (i == null) {
                return null;
            }

            return TypeTransfer.castClazz2Date(depType,i,pattern);
        }catch (Throwable t){
            // Any Throwable from the conversion is rethrown as the project's ClassCastException
            // naming the source type, without the original cause.
            throw new com.dravetor.atom.featureextractor.exception.ClassCastException("Bad conversion: from "+depType.toString()+" to Date");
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
