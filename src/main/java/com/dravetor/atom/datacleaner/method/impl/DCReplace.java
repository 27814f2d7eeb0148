/*
 * Replaces every regex match in one dependency value, where the first argument is the pattern and
 * the second is the replacement text; either may be hex after a leading "0x". The private init
 * overload decodes those arguments in place in the list it is given and then compiles the pattern.
 * checkArguments runs it to validate, and the no-arg init runs it to fill the pattern field that
 * apply needs.
 */
package com.dravetor.atom.datacleaner.method.impl;

import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.atom.exception.MethodApplyException;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.EncodeUtils;
import com.dravetor.atom.utils.MethodApplyErrorEnum;
import com.google.common.base.Preconditions;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections.CollectionUtils;

/*
replace:
    replace all matches
    args:
        pattern1 = args[0]
        replace1 = args[1]
    args starting with "0x" are decoded from hex to UTF-8
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class DCReplace extends AbstractDCMethod {

    public final static String name = "replace";
    private Pattern pattern;


    @Override
    public String getMethodName() {
        return DCReplace.name;
    }

    @Override
    public void init() {
        this.pattern = init(arguments);
    }

    private Pattern init(List<String> arguments){
        // Only a leading "0x" marks hex text; the decode drops those two characters.
        if (arguments.get(0).startsWith("0x")) {
            arguments.set(0, EncodeUtils.hexStr2UTF8String(arguments.get(0).substring(2)));
        }
        if (arguments.get(1).startsWith("0x")) {
            arguments.set(1, EncodeUtils.hexStr2UTF8String(arguments.get(1).substring(2)));
        }
        return Pattern.compile(arguments.get(0));
    }

    @Override
    public CheckResult checkArguments(List<String> arguments) {
        CheckResult res = Checker.checkLength(arguments, 2);
        if (res.isSuccess()) {
            try {
                init(arguments);
            } catch (PatternSyntaxException e) {
                res.setSuccess(false);
                res.setMsg("参数中的正则表达式有误,请确认");
            } catch (IllegalArgumentException e) {
                // hex text after a leading "0x" that does not decode
                res.setSuccess(false);
                res.setMsg("参数中的十六进制编码有误,请确认");
            }
        }
        return res;
    }

    @Override
    public Object apply(List<Object> dependency) throws MethodApplyException {
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(dependency) && dependency.size() == 1);
        String value = String.valueOf(dependency.get(0));
        if (dependency.get(0) == null) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_NULL);
        }
        Matcher matcher = pattern.matcher(value);
        boolean found = matcher.find();
        if (!found) {
            // Unlike DCMatch, which raises ERROR_MISS, a value with no match here raises
            // WARN_MISS.
            throw new MethodApplyException(value, MethodApplyErrorEnum.WARN_MISS);
        }
        //先find确认有匹配，再replaceAll
        return matcher.replaceAll(arguments.get(1));
    }
}
