/*
 * Computes, element by element, the gap in nanoseconds between two parallel columns of Timestamp
 * values, each element of the first column minus the matching element of the second. The work
 * happens in apply, which overrides the per-element path, so applyForOne is never used. The other
 * methods report to the base class the fixed settings that isValid appears to check: two Timestamp
 * inputs, a Long result, no arguments and a blacklisted dependency method.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * 计算timestamp间的差
 */
public class TimeDiff extends TransferMethod {
    public static final String name = "TimeDiff";
    private final static boolean requireDependencyLength = true;

    /**
     * 支持Timestamp
     */
    private final static List<List<Class>> requireDependencyTypes =  new ArrayList<List<Class>>(){
        {
            // Two slots, both Timestamp: slot 0 is the value subtracted from and slot 1 is the
            // value subtracted.
            add(TypeTransfer.getByOne(Timestamp.class));
            add(TypeTransfer.getByOne(Timestamp.class));
        }
    };
    /**
     * 黑名单
     */
    private final static List<String> dependencyMethodBlackList = new ArrayList<String>() {
        {
            add(Split.name);
        }
    };

    /**
     * A Long result type, which matches the long differences that apply adds to its result list.
     */
    private static Class targetType = scala.Long.class;


    @Override
    public Object applyForOne(Object i) {
        return null;
    }

    @Override
    public CheckResult checkArgs(List<String> args) {
        // This method takes no arguments, so the argument list must be empty.
        return Checker.checkEmpty(args);
    }

    /**
     *
     * 使用apply，否则需重写applyForOne，判断类型是否合法
     * @param shouldThrow
     * @param dependencies:依赖的特征
     * @return List<Object>
     */
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if(!isValid(dependencies, shouldThrow, -1)){
            return null;
        }
        // Both columns are needed, because each result element pairs index i of one column with
        // index i of the other.
        if(null == dependencies || dependencies.size() < 2 || null == dependencies.get(0) || null == dependencies.get(1)){
            return null;
        }
        List<Object> previousTimestamps = dependencies.get(0);
        List<Object> postTimestamps = dependencies.get(1);
        long nanosecond1;
        long nanosecond2;
        int size = previousTimestamps.size() > postTimestamps.size() ? previousTimestamps.size() : postTimestamps.size();
        List<Object> res = new ArrayList<>(size);
        for(int i=0 ; i < size; i++){
            // A null on either side gives a null result at that index, so the output stays aligned
            // with the inputs.
            if(null == previousTimestamps.get(i) || null == postTimestamps.get(i)){
                res.add(null);
                continue;
            }
            else {
                Timestamp previousTimestamp = (Timestamp) previousTimestamps.get(i);
                Timestamp postTimestamp = (Timestamp) postTimestamps.get(i);
                // timestamp类型的精度为毫秒，扩展为纳秒
                nanosecond1 = previousTimestamp.getTime() * 1000000 + previousTimestamp.getNanos() % 1000000;
                nanosecond2 = postTimestamp.getTime() * 1000000 + postTimestamp.getNanos() % 1000000;
                // The result is positive when the first timestamp is later than the second.
                res.add(nanosecond1 - nanosecond2);
            }
        }
        return res;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean acceptPair() {
        return false;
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
    public List<List<Class>> getRequireDependencyTypes(){return requireDependencyTypes;}

    @Override
    public List<String> getDependencyMethodBlackList() {
        return dependencyMethodBlackList;
    }
}
