/*
 * Splits each string of one dependency column by a separator and returns the distinct pieces,
 * converted to a chosen type, as one list. The two arguments are the separator, given literally or
 * as a hex string containing "0x", and a type name resolved by TypeTransfer.transfer. checkArgs
 * writes both straight into the sep and targetType fields, so it must succeed before apply runs.
 * apply memoizes results in the LRUMap from getOrCreateTLCache, keyed by the dependencies list.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.featureextractor.utils.SplitCache;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.map.LRUMap;

public class Split extends TransferMethod {

    public static final String name = "Split";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
        add(TypeTransfer.getByOne(String.class));
    }};
    private static final List<String> dependencyMethodBlackList = new ArrayList<String>() {{
        add(SplitByKey.name);
    }};
    /**
     * Instance field that parseArg replaces with the type named by the second argument.
     */
    private Class targetType = String.class;
    /**
     * Set by parseArg and stays empty until checkArgs has run.
     */
    private String sep = "";

    @Override
    public CheckResult checkArgs(List<String> args) {
        CheckResult cr = Checker.checkLength(args, 2);
        if (cr.isSuccess()) {
            String msg = parseArg(args);
            if (msg != null) {
                cr.setMsg(msg);
                cr.setSuccess(false);
            }
        }
        return cr;
    }

    /**
     * Reads the separator (plain or hex) and target type; returns an error message or null.
     */
    private String parseArg(List<String> args) {
        String errMsg = null;
        try {
            String originSep = args.get(0);
            // Any separator containing "0x" anywhere is decoded by
            // FeatureUtils.getStandardStrFromHexStr; any other separator is used as given.
            if (originSep.contains("0x")) {
                sep = FeatureUtils.getStandardStrFromHexStr(originSep);
            } else {
                sep = originSep;
            }
            targetType = TypeTransfer.transfer(args.get(1));
        } catch (IllegalArgumentException e) {
            // Exceptions from hex decoding or type lookup are turned into the returned message
            // instead of propagating.
            errMsg = e.getMessage();
        } catch (Throwable e) {
            errMsg = e.getMessage();
        }
        return errMsg;
    }

    private List<Object> _apply(List<List<Object>> dependencies) {
        List<Object> dependency = dependencies.get(0);
        // The set merges duplicates across all rows, and the returned list follows the HashSet's
        // iteration order, not input order. Example: separator "," with Integer target and rows
        // "1,2" and "2,3" gives the three values 1, 2 and 3.
        Set<Object> resSet = new HashSet<>();
        for (Object i : dependency) {
            String[] slices = SplitCache.split((String) i, sep);
            for (String slice : slices) {
                if (!resSet.contains(slice)) {
                    resSet.add(TypeTransfer.castStr2Clazz(targetType, slice));
                }
            }
        }
        return new ArrayList(resSet);
    }

    @Override
    public Object applyForOne(Object i) {
        return null;
    }

    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if (!isValid(dependencies, shouldThrow, -1)) {
            return null;
        }
        LRUMap cache = getOrCreateTLCache();
        // Lookup uses List equals and hashCode, so an equal list built as a different object still
        // hits. The cached list itself is returned, so every hit shares one object.
        List<Object> cacheRes = (List<Object>) cache.get(dependencies);
        if (cacheRes == null) {
            cacheRes = this._apply(dependencies);
            cache.put(dependencies, cacheRes);
        }
        return cacheRes;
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

    @Override
    public boolean acceptPair() {
        return false;
    }

    @Override
    public List<String> getDependencyMethodBlackList() {
        return dependencyMethodBlackList;
    }
}
