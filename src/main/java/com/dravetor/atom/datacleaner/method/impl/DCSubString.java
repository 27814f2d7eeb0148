/*
 * Cuts a fixed window out of one dependency value, taking a start index and a length from the two
 * arguments. checkArguments requires two integer-castable arguments with a start of at least zero
 * and a positive length. init parses them into beginIndex and length, and apply uses those fields,
 * so init must run before apply.
 */
package com.dravetor.atom.datacleaner.method.impl;

import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.atom.exception.MethodApplyException;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.MethodApplyErrorEnum;
import com.google.common.base.Preconditions;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

/*
doc:
    extract a string in a substring from col value
    always return a string
    from begin position(included) to end position(not in it)
    args:
        beginIndex=begin position  type: int
        length=subStingLength type: int
        beginIndex >= string length or beginIndex+length > string length will cause an exception

 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class DCSubString extends AbstractDCMethod {

    /**
     * Expected argument types by position, passed to Checker.checkCanCast alongside the arguments.
     */
    static final List<Class> argumentClasses = new ArrayList<Class>() {{
        add(Integer.class);
        add(Integer.class);
    }};
    public final static String name = "substring";

    private Integer beginIndex;
    private Integer length;

    @Override
    public String getMethodName() {
        return DCSubString.name;
    }

    @Override
    public CheckResult checkArguments(List<String> arguments) {
        CheckResult result = Checker.checkLength(arguments, 2);
        Checker.checkCanCast(result, arguments, argumentClasses);
        // The range checks run only when the count and cast checks left the result successful. A
        // negative start or a non-positive length returns at once with its own message.
        if (result.isSuccess()) {
            Integer begin = Integer.valueOf(arguments.get(0));
            if (begin < 0) {
                result.setSuccess(false);
                result.setMsg("参数[beginIndex]不能为负数");
                return result;
            }

            Integer length = Integer.valueOf(arguments.get(1));
            if (length <= 0) {
                result.setSuccess(false);
                result.setMsg("参数[length]不能为非正数");
                return result;
            }
        }
        return result;
    }

    public void init() {
        this.beginIndex = Integer.valueOf(this.arguments.get(0));
        this.length = Integer.valueOf(this.arguments.get(1));
    }


    @Override
    public Object apply(List<Object> dependency) throws MethodApplyException {
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(dependency) && dependency.size() == 1);
        String value = String.valueOf(dependency.get(0));
        if (dependency.get(0) == null) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_NULL);
        }
        // For example, beginIndex 2 and length 3 give endIndex 5, so "abcdef" returns "cde", while
        // "abcd" (length 4) fails the bound check with ERROR_MISS.
        Integer endIndex = beginIndex + length;


        if (beginIndex >= value.length() || endIndex > value.length()) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_MISS);
        }
        return value.substring(beginIndex, endIndex);
    }
}
