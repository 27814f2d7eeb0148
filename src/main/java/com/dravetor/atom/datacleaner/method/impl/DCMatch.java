/*
 * Turns one dependency value into the comma-joined list of every regex match, failing when the
 * value is null or nothing matches. checkArguments only test-compiles the single pattern argument,
 * init compiles it into the pattern field, and apply reads that field, so init must run before
 * apply.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/*
DCMatch use one col
match:
    arguments:string pattern
    return all value matched by pattern
 */

@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class DCMatch extends AbstractDCMethod {


    public final static String name = "match";
    private Pattern pattern;


    @Override
    public String getMethodName() {
        return DCMatch.name;
    }


    @Override
    public CheckResult checkArguments(List<String> arguments) {
        CheckResult res = Checker.checkLength(arguments, 1);
        if (res.isSuccess()) {
            try {
                Pattern.compile(arguments.get(0));
            } catch (PatternSyntaxException e) {
                res.setSuccess(false);
                res.setMsg("参数中的正则表达式有误,请确认");
            }
        }
        return res;
    }

    @Override
    public void init() {
        this.pattern = Pattern.compile(arguments.get(0));
    }


    @Override
    public Object apply(List<Object> dependency) throws MethodApplyException {
        Preconditions.checkArgument(CollectionUtils.isNotEmpty(dependency) && dependency.size() == 1);
        // valueOf runs before the null check so that the exception carries the text "null" for a
        // null value.
        String value = String.valueOf(dependency.get(0));
        if (dependency.get(0) == null) {
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_NULL);
        }
        Matcher matcher = pattern.matcher(value);
        List<String> matchValues = new ArrayList<>();
        // Each find continues after the previous match, so pattern \d+ on "a12b345" yields
        // "12,345".
        while (matcher.find()) {
            matchValues.add(matcher.group());
        }
        // no match is an error
        if (matchValues.isEmpty()) {
            // Zero-width patterns such as x* still record empty matches, so for them the list is
            // never empty and this throw is never reached.
            throw new MethodApplyException(value, MethodApplyErrorEnum.ERROR_MISS);
        }
        return StringUtils.join(matchValues, ",");
    }
}
