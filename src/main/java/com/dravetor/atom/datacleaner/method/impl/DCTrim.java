/*
 * Trims leading and/or trailing space characters from one input value for the "trim" cleaning
 * method. checkArguments accepts an optional "left" or "right" argument, and init turns the stored
 * arguments into a mode. apply then moves two indexes inward according to that mode and cuts the
 * string once. A value with nothing to trim is reported as a miss through MethodApplyException
 * rather than returned unchanged.
 */
package com.dravetor.atom.datacleaner.method.impl;

import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.atom.exception.MethodApplyException;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.MethodApplyErrorEnum;
import com.google.common.base.Preconditions;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/**
 * 去除左侧空格或者右侧空格
 * 执行逻辑
 * String method = "trim"
 * 若是字符串不是空格开头和结尾则匹配失败！
 */
public class DCTrim extends AbstractDCMethod {
    public static final String name = "trim";

    @Override
    public String getMethodName() {
        return DCTrim.name;
    }

    @Override
    public CheckResult checkArguments(List<String> _arguments) {
        CheckResult res = Checker.checkLength(_arguments, 0, 1);
        if (res.isSuccess()) {
            // This runs only after the length check passes. Case is ignored, so "LEFT" is
            // accepted, and with no argument the method trims both ends.
            if (_arguments.size() == 1 && !_arguments.get(0).equalsIgnoreCase("left") && !_arguments.get(0).equalsIgnoreCase("right")) {
                res.setMsg(String.format("传入的参数应该是\"left\"或\"right\",实际上是[%s]", _arguments.get(0)));
                res.setSuccess(false);
            }
        }
        return res;
    }

    /*
     * 默认是trim两端
     */
    static final Integer BOTH = 0;
    static final Integer LEFT = 1;
    static final Integer RIGHT = 2;

    /**
     * Null until init or setMode runs; apply compares it directly, so one of them must come first.
     */
    private Integer mode;

    @Override
    public void init() {
        if (arguments.size() == 1) {
            // Any single argument other than "left" becomes RIGHT, so this relies on
            // checkArguments having rejected other values.
            mode = arguments.get(0).equalsIgnoreCase("left") ? LEFT : RIGHT;
        } else {
            mode = BOTH;
        }
    }

    @Override
    public Object apply(List<Object> dependency) throws MethodApplyException {
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(dependency) && dependency.size() == 1);
        String value = String.valueOf(dependency.get(0));
        if (dependency.get(0) == null) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_NULL);       // 数据为null
        }
        // 用索引记录首尾位置，最后只截取一次
        Integer beginIndex = 0, endIndex = value.length();
        if (mode.equals(BOTH) || mode.equals(LEFT)) {
            // Only the character ' ' counts; tabs and other whitespace stay. For "  ab " in BOTH
            // mode, beginIndex stops at 2 and endIndex at 4, giving "ab".
            while (beginIndex != value.length() && value.charAt(beginIndex) == ' ') {       // 头部
                ++beginIndex;
            }
        }
        if (mode.equals(BOTH) || mode.equals(RIGHT)) {
            // Stopping at beginIndex keeps the range valid: an all-space "   " in BOTH mode ends
            // with begin 3 and end 3, and returns an empty string.
            while (!endIndex.equals(beginIndex) && value.charAt(endIndex - 1) == ' ') {
                --endIndex;
            }
        }
        // If neither index moved, the call is a miss; this includes the empty string and "ab "
        // trimmed only on the left.
        if (beginIndex.equals(0) && endIndex.equals(value.length())) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.WARN_MISS);          // 首尾没有可去除的空格
        }
        return value.substring(beginIndex, endIndex);
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DCTrim)) return false;
        final DCTrim other = (DCTrim) o;
        // canEqual lets a subclass refuse equality, keeping equals symmetric; after that, only
        // mode is compared.
        if (!other.canEqual(this)) return false;
        final Object thisMode = this.getMode();
        final Object otherMode = other.getMode();
        if (thisMode == null ? otherMode != null : !thisMode.equals(otherMode)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof DCTrim;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object mode = this.getMode();
        // A null mode hashes to 102, BOTH to 59 and LEFT to 60.
        result = result * PRIME + (mode == null ? 43 : mode.hashCode());
        return result;
    }

    public String toString() {
        return "DCTrim(mode=" + this.getMode() + ")";
    }
}
