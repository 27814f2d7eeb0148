/*
 * Extracts the second of the minute, 0 to 59, from a Timestamp input through a Joda DateTime in
 * the JVM default time zone. A null input returns null, and no arguments are accepted.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import scala.Int;

public class FESecond extends TransferMethod {

    public static final String name = "Second";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        // Only Timestamp is accepted as the input type.
        add(TypeTransfer.getByOne(Timestamp.class));
    }};

    private static Class targetType=Int.class;

    @Override
    public Object applyForOne(Object i) {

        if(i==null){
            return null;
        }

        // The DateTime holds milliseconds only, so any fractional second beyond that is ignored
        // before the seconds field is read.
        DateTime dt = new DateTime(i);
        return dt.getSecondOfMinute();
    }

    @Override
    public CheckResult checkArgs(List<String> args) {
        return Checker.checkEmpty(args);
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
