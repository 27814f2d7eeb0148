/*
 * Resolves script method names to registered AbstractDCMethod classes and builds configured
 * instances of them. buildMethod looks the name up case-insensitively, creates the instance by
 * reflection, sets its dependency columns and arguments, and stamps a sign built from them. The
 * static check methods validate a built method against a DCContext and against its own limits,
 * turning each failure into a typed exception.
 */
package com.dravetor.atom.datacleaner.method;

import com.dravetor.atom.datacleaner.DCContext;
import com.dravetor.atom.datacleaner.method.impl.DCMatch;
import com.dravetor.atom.datacleaner.method.impl.DCReplace;
import com.dravetor.atom.datacleaner.method.impl.DCSubString;
import com.dravetor.atom.datacleaner.method.impl.DCTrim;
import com.dravetor.atom.exception.DependencyColNotFoundException;
import com.dravetor.atom.exception.DependencyNumberCannotMatchException;
import com.dravetor.atom.exception.MethodNotFoundException;
import com.dravetor.atom.utils.CheckResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/*
build all clean methods
 */
public class MethodFactory {
    /**
     * Keys are lower-cased at registration so that a lookup can lower-case the caller's name and
     * compare exactly; only these four classes can be built.
     */
    private final static Map<String, Class<? extends AbstractDCMethod>> methodMap = new HashMap<>();

    static {
        methodMap.put(DCMatch.name.toLowerCase(), DCMatch.class);
        methodMap.put(DCReplace.name.toLowerCase(), DCReplace.class);
        methodMap.put(DCSubString.name.toLowerCase(), DCSubString.class);
        methodMap.put(DCTrim.name.toLowerCase(), DCTrim.class);
    }

    /**
     * find method class by name (case insensitive)
     */
    public static Class<? extends AbstractDCMethod> produceMethodByName(String name) throws MethodNotFoundException {
        // Scanning the entries gives the same result as a map lookup on the lower-cased name:
        // "Match" and "MATCH" both become "match" and return DCMatch, and an unknown name ends in
        // MethodNotFoundException.
        for(Map.Entry<String,Class<? extends AbstractDCMethod>> entry:methodMap.entrySet()){
            String lowerName = name.toLowerCase();
            if (lowerName.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        throw new MethodNotFoundException(name);
    }

    /**
     * 实例化脚本中的方法，设置依赖列、参数和sign
     */
    public static AbstractDCMethod buildMethod(String methodName, List<String> dependencyColNames, List<String> arguments) throws MethodNotFoundException {
        //produce method object by method name
        Class<? extends AbstractDCMethod> methodClass = produceMethodByName(methodName);
        AbstractDCMethod obj=null;
        try {
            // Reflection needs a public no-arg constructor on each registered class. init is not
            // called here, so a field such as DCMatch's pattern stays unset until the caller runs
            // init, after this method has set the arguments that init reads.
            obj = methodClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {

        }
        obj.setDependencyColNames(dependencyColNames);
        obj.setArguments(arguments);
        //生成sign，作为各个方法的唯一标识。
        String sign = generateMethodSign(obj);
        obj.setSign(sign);
        return obj;
    }

    /**
     * 策略脚本中依赖的列存在性检查，不存在的话报错。不管是原始col还是自动生成的sign，或者是前面方法的名称定义过的。
     *
     * @throws DependencyColNotFoundException
     */
    public static void checkDependencyColNameExist(List<String> names, DCContext dcContext) throws DependencyColNotFoundException {
        // A name passes if it is an original column, the sign of an earlier method, or the target
        // name of an earlier method. The first name found in none of these throws, so later
        // missing names are not reported, and an empty list passes.
        for (String name : names) {
            if (dcContext.getOriginColNameList().contains(name)) {
                continue;
            } else if (dcContext.getMethodSign2Method().get(name) != null) {
                continue;
            } else if (dcContext.getMethodTargetName2Method().get(name) != null) {
                continue;
            } else {
                throw new DependencyColNotFoundException(name);
            }
        }
    }

    /**
     * 各个方法的依赖列个数合格检查，不合格就报错。
     *
     * @throws DependencyNumberCannotMatchException
     */
    public static void checkDependencyLength(AbstractDCMethod method, Integer length) throws DependencyNumberCannotMatchException {
        Integer min = method.getMinDependencyLength();
        Integer max = method.getMaxDependencyLength();
        // Both bounds are inclusive. When min equals max the exception takes the single expected
        // count, otherwise it takes the range: min 1, max 1, length 2 gives the single-count form,
        // while min 1, max 3, length 0 gives the range form.
        if (length >= min && length <= max) {
            return;
        } else if (min.equals(max)) {
            throw new DependencyNumberCannotMatchException(method.getMethodName(), min, length);
        } else {
            throw new DependencyNumberCannotMatchException(method.getMethodName(), min, max, length);
        }
    }

    /**
     * 方法参数检查，不合格就报错。
     *
     * @throws com.dravetor.atom.exception.IllegalArgumentException
     */
    public static void checkArguments(AbstractDCMethod dcMethod, List<String> arguments) throws com.dravetor.atom.exception.IllegalArgumentException {
        CheckResult result = dcMethod.checkArguments(arguments);
        if (!result.isSuccess()) {
            throw new com.dravetor.atom.exception.IllegalArgumentException(dcMethod.getMethodName(), result.getMsg());
        }
    }

    /**
     * 生成各个方法的sign，格式为 方法名(依赖列,"参数")_时间戳
     */
    private static String generateMethodSign(AbstractDCMethod method) {
        String methodName = method.getMethodName();
        String dependencyColNamesJoin = StringUtils.join(method.getDependencyColNames(), ",");
        List<String> quotedArguments = new ArrayList<>();
        // Each argument is wrapped in double quotes, so dependencies [a,b] with argument [x] give
        // match(a,b,"x")_ followed by the current milliseconds; with no arguments the text still
        // ends in a comma, as in trim(a,)_.
        for (String arg : method.getArguments()) {
            quotedArguments.add("\"" + arg + "\"");
        }
        String argumentsJoin = StringUtils.join(quotedArguments, ",");
        String timeString = String.valueOf(System.currentTimeMillis());
        return String.format("%s(%s,%s)_%s", methodName, dependencyColNamesJoin, argumentsJoin, timeString);
    }
}
