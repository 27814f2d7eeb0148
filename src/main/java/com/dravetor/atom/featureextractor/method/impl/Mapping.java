/*
 * Recodes the values of one column through a user-supplied table. The single argument is a comma
 * list of "key=v1|v2" entries plus an optional bare default, and parseArgs inverts each entry so
 * every listed value maps to its key. checkArgs only test-parses into a throwaway map. beforeApply
 * parses again into the mapping field, stores the default and copies the dependency's type into
 * targetType, so it must run before applyForOne. A value found in the map is replaced; otherwise
 * the default is used, or the value itself when there is no default.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Mapping extends TransferMethod {

    public static final String name = "Mapping";
    private static final boolean requireDependencyLength = true;
    private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
        add(TypeTransfer.getAllTypeCluster());
    }};
    /**
     * Per instance, since beforeApply overwrites it with the dependency's type.
     */
    private Class targetType = String.class;
    /**
     * Null when the argument has no slice without "=", in which case unmapped values pass through
     * unchanged.
     */
    private String defaultValue;
    /**
     * Maps each listed value to its key. A value listed under two keys keeps the later key because
     * put overwrites.
     */
    private Map<String, String> mapping = new HashMap<>();

    @Override
    public void beforeApply() {
        this.defaultValue = parseArgs(getArgs().get(0), mapping);
        if (!getDependencyTypes().isEmpty()) {
            this.targetType = getDependencyTypes().get(0);
        }
    }

    @Override
    public CheckResult checkArgs(List<String> args) {
        CheckResult checkResult = Checker.checkNotEmpty(args);
        if (checkResult.isSuccess()) {
            try {
                // Parsing into a fresh map keeps a failed check from leaving entries in the real
                // mapping.
                parseArgs(args.get(0),new HashMap<>());
            } catch (Exception e) {
                checkResult = new CheckResult(false, "Mapping的args校验失败");
                return checkResult;
            }
        }
        return checkResult;
    }

    @Override
    public Object applyForOne(Object i) {
        if (i == null) {
            return null;
        }
        // Lookup is by toString, so an Integer 1 matches the listed value "1". Example: the
        // argument "high=3|4,low=1,other" maps 4 to "high", 1 to "low" and 7 to "other".
        String value = i.toString();
        Object mapped;
        if (mapping.containsKey(value)) {
            mapped = mapping.get(value);
        } else {
            mapped = (defaultValue == null ? value : defaultValue);
        }
        Class clazz = i.getClass();
        // The mapped string is converted to the input's runtime class by castStr2Clazz, not to
        // targetType.
        return TypeTransfer.castStr2Clazz(clazz, mapped);
    }

    /**
     * Parses "key=v1|v2,...,default" into a value-to-key map and returns the default entry.
     */
    private String parseArgs(String arg, Map<String, String> result) {
        String defaultValue = null;
        // Values and keys cannot themselves contain commas, since commas separate entries.
        String[] slices = arg.split(",");
        for (String slice : slices) {
            String trim = slice.trim();
            if (trim.contains("=")) {
                // A slice with nothing after "=" makes keyAndValues[1] throw, which checkArgs
                // reports as a failure.
                String[] keyAndValues = trim.split("=");
                // Only the text between the first and second "=" is used, so "k=v=w" maps "v" to
                // "k".
                String key = keyAndValues[0].trim();
                String values = keyAndValues[1].trim();
                if (values.contains("|")) {
                    // StringUtils.split treats adjacent separators as one, so "a=1||2" maps only
                    // "1" and "2".
                    String[] split = StringUtils.split(values, "|");
                    for (String str : split) {
                        String trimmedValue = str.trim();
                        result.put(trimmedValue, key);
                    }
                } else {
                    result.put(values, key);
                }
            } else {
                // Every slice without "=" becomes the default, so when there are several the last
                // one wins.
                defaultValue = trim;
            }
        }
        return defaultValue;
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
