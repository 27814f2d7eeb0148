/*
 * Static argument checks for script method parameters. Most checks come in two forms: one returns
 * a fresh CheckResult, the other updates a passed-in result only while it is still successful.
 * Callers can chain the second form, and the first failure's message is the one kept. The checks
 * cover castability through TypeTransfer, allowed date and timestamp patterns, empty or non-empty
 * argument lists, argument counts, and two arguments that must differ.
 */
package com.dravetor.atom.utils;

import com.dravetor.atom.featureextractor.utils.FeatureUtils;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class Checker {

    /**
     * Casts argument i to classes.get(i) in order and stops at the first failure; classes needs an
     * entry for each argument.
     */
    public static CheckResult checkCanCast(CheckResult checkResult, List<String> argument, List<? extends Class> classes) {
        if (checkResult.isSuccess()) {
            int i = 0;
            while (i != argument.size()) {
                try {
                    TypeTransfer.castStr2Clazz(classes.get(i), argument.get(i));
                    i++;
                } catch (Exception e) {
                    checkResult.setSuccess(false);
                    // Takes the simple class name as the last dot-separated piece, e.g.
                    // java.lang.Integer becomes Integer.
                    String[] slices = StringUtils.split(classes.get(i).getName(), ".");
                    String className = slices[slices.length - 1];
                    checkResult.setMsg(String.format("给定的参数[%s]不能转换成要求的类型[%s]", argument.get(i), className));
                    return checkResult;
                }
            }
        }
        return checkResult;
    }

    public static CheckResult checkCanCast(List<String> argument, List<? extends Class> classes) {
        final CheckResult result = new CheckResult(true, "");
        return checkCanCast(result, argument, classes);
    }

    public static CheckResult checkDatePattern(String datePattern) {
        // Exact, case-sensitive match against the same four patterns that DateParser accepts.
        boolean res = datePattern.equals("yyyy.MM.dd") || datePattern.equals("yyyy-MM-dd")
                || datePattern.equals("yyMMdd") || datePattern.equals("yyyyMMdd");
        if (res) {
            return new CheckResult(true, "");
        }
        return new CheckResult(false, String.format("给定的日期格式[%s]不满足要求,请重新设置。可选[\"yyyy.MM.dd\",\"yyyy-MM-dd\",\"yyMMdd\",\"yyyyMMdd\"]", datePattern));
    }

    public static void checkDatePattern(CheckResult checkResult, List<String> datePatternList) {
        if (checkResult.isSuccess()) {
            // Only the first list element is checked, so the list must hold at least one element.
            String datePattern = datePatternList.get(0);
            boolean res = datePattern.equals("yyyy.MM.dd") || datePattern.equals("yyyy-MM-dd")
                    || datePattern.equals("yyMMdd") || datePattern.equals("yyyyMMdd");
            if (!res) {
                checkResult.setSuccess(false);
                checkResult.setMsg(String.format("给定的日期格式[%s]不满足要求,请重新设置。可选[\"yyyy.MM.dd\",\"yyyy-MM-dd\",\"yyMMdd\",\"yyyyMMdd\"]", datePattern));
            }
        }
    }


    public static void checkTimestampPattern(CheckResult checkResult, String pattern) {
        if (checkResult.isSuccess()) {
            // Pattern strings are compared literally, including lowercase hh.
            boolean res = pattern.equals("yyyy-MM-dd hh:mm:ss") || pattern.equals("yyyy-MM-dd hh:mm:ss.fffffffff");
            if (!res) {
                checkResult.setSuccess(false);
                checkResult.setMsg(String.format("给定的日期戳格式[%s]不满足要求,请重新设置。可选[\"yyyy-MM-dd hh:mm:ss\",\"yyyy-MM-dd hh:mm:ss.fffffffff\"]", pattern));
            }
        }
    }

    public static CheckResult checkEmpty(List<String> args) {
        if (CollectionUtils.isEmpty(args)) {
            return new CheckResult(true, "");
        }
        return new CheckResult(false, "传入的参数应该为空");
    }

    public static void checkEmpty(CheckResult checkResult, List<String> args) {
        if (checkResult.isSuccess()) {
            if (!CollectionUtils.isEmpty(args)) {
                checkResult.setSuccess(false);
                checkResult.setMsg("传入的参数应该为空");
            }
        }
    }

    public static CheckResult checkNotEmpty(List<String> args) {
        if (CollectionUtils.isEmpty(args)) {
            return new CheckResult(false, "传入的参数不应该为空");
        }
        return new CheckResult(true, "");
    }

    public static void checkNotEmpty(CheckResult checkResult, List<String> args) {
        if (checkResult.isSuccess()) {
            if (CollectionUtils.isEmpty(args)) {
                checkResult.setSuccess(false);
                checkResult.setMsg("传入的参数不应该为空");
            }
        }
    }

    /**
     * 若length参数小于等于0，则要求args为空
     * 若length参数大于0，则要求args不为空且长度等于length
     */
    public static CheckResult checkLength(List<String> args, int length) {
        // Example: three args with length 2 passes checkNotEmpty, then fails with expected 2,
        // actual 3.
        if (length <= 0) {
            return checkEmpty(args);
        }
        CheckResult checkResult = checkNotEmpty(args);
        checkLength(checkResult, args, length);
        return checkResult;
    }


    public static CheckResult checkLength(List<String> args, int minLength, int maxLength) {
        final CheckResult result = new CheckResult(true, "");
        return checkLength(result, args, minLength, maxLength);
    }

    public static CheckResult checkLength(CheckResult checkResult, List<String> args, int minLength, int maxLength) {
        // Bounds are inclusive: min 1 and max 3 accepts 1 to 3 args, and 4 args fails.
        if (checkResult.isSuccess() && (args.size() < minLength || args.size() > maxLength)) {
            checkResult.setIsSuccess(false);
            checkResult.setMsg(String.format("传入参数个数不匹配,应该大于等于[%d]且小于等于[%d],实际[%d]个", minLength, maxLength, args.size()));
        }
        return checkResult;
    }

    public static void checkLength(CheckResult checkResult, List<String> args, int length) {
        if (checkResult.isSuccess()) {
            // Needs non-null args; checkLength(args, int) guarantees this by running checkNotEmpty
            // first.
            if (args.size() != length) {
                checkResult.setSuccess(false);
                checkResult.setMsg(String.format("传入参数个数不匹配,应该[%d]个,实际[%d]个", length, args.size()));
            }
        }
    }

    /**
     * 要求个数为2，并且第一个参数与第二个的值不同
     */
    public static CheckResult checkFirAndSecNotSame(List<String> args) {
        CheckResult res = checkLength(args, 2);
        if (res.isSuccess()) {
            // Both values are normalised by FeatureUtils before comparing, and the error message
            // shows the normalised forms.
            String arg1 = FeatureUtils.getStandardStrFromUnkownStr(args.get(0));
            String arg2 = FeatureUtils.getStandardStrFromUnkownStr(args.get(1));
            if (arg1.equals(arg2)) {
                res = new CheckResult(false, String.format("给定的两个参数[%s]和[%s]不应该相同", arg1, arg2));
            } else {
                // Builds a fresh success result rather than reusing the one from checkLength.
                res = new CheckResult(true, "");
            }
        }
        return res;
    }
}
