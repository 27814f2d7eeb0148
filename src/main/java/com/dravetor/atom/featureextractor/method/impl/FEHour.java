/*
 * Extracts the hour of day, 0 to 23, from a Timestamp input through a Joda DateTime built in the
 * JVM default time zone. A null input passes through, and no arguments are accepted.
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

public class FEHour extends TransferMethod{

    public static final String name = "Hour";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        // Only Timestamp is accepted, a narrower set than the date cluster used for day and month.
        add(TypeTransfer.getByOne(Timestamp.class));
    }};

    private static Class targetType=Int.class;

    @Override
    public Object applyForOne(Object i) {

        if(i==null){
            return null;
        }

        // The DateTime keeps millisecond precision only. The hour depends on the default zone, so
        // one instant can read as hour 23 in one zone and hour 0 in the next.
        DateTime dt = new DateTime(i);

        return dt.getHourOfDay();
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
