/*
 * Extracts the calendar year from each value of one date-typed dependency column, taking no
 * arguments and passing null through as null. Conversion of the raw object is left to Joda's
 * DateTime(Object) constructor, which throws for types it cannot convert.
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

public class FEYear extends TransferMethod {

    public static final String name = "Year";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){{
        add(TypeTransfer.getDateCluster());
    }};

    private static Class targetType = Int.class;

    @Override
    public Object applyForOne(Object i) {
        if (i == null) {
            return null;
        }
        // DateTime built this way uses the JVM's default time zone, so an instant close to New
        // Year can give different years on machines with different zones.
        DateTime dt = new DateTime(i);
        return dt.getYear();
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
