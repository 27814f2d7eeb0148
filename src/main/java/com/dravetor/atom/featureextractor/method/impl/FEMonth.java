/*
 * Extracts the month of the year, 1 to 12, from a date-cluster input through a Joda DateTime read
 * in the JVM default time zone. A null input stays null, and no arguments are accepted.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import scala.Int;

public class FEMonth extends TransferMethod {

    public static final String name = "Month";

    private static final boolean requireDependencyLength=true;

    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getDateCluster());
    }};

    /**
     * The boxed int result is declared under the Scala Int class.
     */
    private static Class targetType=Int.class;

    @Override
    public Object applyForOne(Object i) {

        if(i==null){
            return null;
        }
        // The month follows the default-zone view, so an instant near a month boundary can fall in
        // different months on hosts in different zones.
        DateTime dt = new DateTime(i);
        return dt.getMonthOfYear();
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
