/*
 * Warns about script variables that are assigned but never read. validate walks the per-statement
 * token lists from PreRunUtils, collecting every PARAM token name as an input and each list's last
 * token as an assigned variable. It then removes, by collection arithmetic, variables that some
 * later statement reads and variables produced by label, feature, id or comment methods. Whatever
 * remains becomes a single WARNING, built by buildUnusedVariableResult. A missing method class or
 * any other Throwable is caught and turned into a single ERROR rather than propagating.
 */
package com.dravetor.atom.featureextractor.validation;

import com.dravetor.atom.featureextractor.FEContext;
import com.dravetor.atom.featureextractor.method.BaseMethod;
import com.dravetor.atom.featureextractor.method.CommentMethod;
import com.dravetor.atom.featureextractor.method.IdMethod;
import com.dravetor.atom.featureextractor.method.MethodFactory;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.featureextractor.utils.PreRunUtils;
import com.dravetor.nodesdk.error.Error;
import com.dravetor.nodesdk.error.ErrorLevel;
import com.dravetor.nodesdk.prerun.InputToken;
import com.dravetor.nodesdk.prerun.InputTokenType;
import com.dravetor.nodesdk.validation.ValidateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnusedVariableValidator implements ScriptValidator {

    Logger logger = LoggerFactory.getLogger(UnusedVariableValidator.class);

    @Override
    public ValidateResult validate(FEContext feContext, String configKey) {
        ValidateResult validateResult = new ValidateResult();
        try {
            // Order matters: buildUnusedVariableResult uses each name's position in this list as
            // its 1-based line number.
            List<String> outputVariable = PreRunUtils.getOutPutVariables(feContext);
            List<String> allInputNames = new ArrayList<>();
            List<String> allOutputNames = new ArrayList<>();
            List<String> realOutputNames = new ArrayList<>();
            List<List<InputToken>> inputTokens = PreRunUtils.getInputTokens(feContext, outputVariable);
            for (List<InputToken> tokens : inputTokens) {
                if (CollectionUtils.isEmpty(tokens)) {
                    continue;
                }
                for (InputToken token : tokens) {
                    if (token.getTokenType().equals(InputTokenType.PARAM)) {
                        allInputNames.add(token.getName());
                    }
                }
                // The last token of each statement is taken as the variable it assigns.
                allOutputNames.add(tokens.get(tokens.size() - 1).getName());
                // The token before the last names the called method; its variable counts as a real
                // output if that method is an output method.
                if (isOutputMethod(tokens.get(tokens.size() - 2).getName())) {
                    realOutputNames.add(tokens.get(tokens.size() - 1).getName());
                }
            }
            // Example: assigned [a,b,c], read [a], real outputs [c] gives common [a], then [b,c],
            // then [b], so only b is reported.
            Collection common = CollectionUtils.intersection(allInputNames, allOutputNames);
            Collection minusMiddleVar = CollectionUtils.subtract(allOutputNames, common);
            Collection minusRealOutputVar = CollectionUtils.subtract(minusMiddleVar, realOutputNames);
            if (minusRealOutputVar.isEmpty()) {
                validateResult.setSuccess(true);
            } else {
                buildUnusedVariableResult(validateResult, minusRealOutputVar, outputVariable, configKey);
            }
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException reaches here from isOutputMethod when MethodFactory cannot
            // resolve a method name.
            Error error = buildError(configKey, "输入的方法不存在：", ErrorLevel.ERROR);
            validateResult.setErrors(Collections.singletonList(error));
            logger.error("【UnusedVariableValidator】error", e);
        } catch (Throwable throwable) {
            Error error = buildError(configKey, "未知错误：", ErrorLevel.ERROR);
            validateResult.setErrors(Collections.singletonList(error));
            logger.error("【UnusedVariableValidator】error", throwable);
        }
        return validateResult;
    }

    private ValidateResult buildUnusedVariableResult(ValidateResult validateResult, Collection minusRealOutputVar, List<String> outputVariable, String configKey) {
        StringBuilder sb = new StringBuilder();
        for (Object unusedVar : minusRealOutputVar) {
            String varName = FeatureUtils.object2String(unusedVar);
            int index = outputVariable.indexOf(varName) + 1;
            sb.append("第" + index + "行\"" + varName + "\"变量，");
        }

        // Drops the trailing separator after the last name; the caller only gets here with a
        // non-empty collection, so sb is never empty.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("从未被使用");
        Error error = buildError(configKey, sb.toString(), ErrorLevel.WARNING);
        validateResult.setErrors(Collections.singletonList(error));
        return validateResult;
    }

    private Error buildError(String configKey, String msg, ErrorLevel errorLevel) {
        Error error = new Error();
        error.setKey(configKey);
        error.setMessage(msg);
        error.setErrorLevel(errorLevel);
        return error;
    }

    private boolean isOutputMethod(String methodName) throws ClassNotFoundException {
        // The method map is rebuilt on every call, once per statement.
        BaseMethod method = MethodFactory.productByName(methodName, MethodFactory.buildMethodMap());
        return method.isLabelMethod() || method.isFeatureMethod() || method instanceof IdMethod || method instanceof CommentMethod;
    }
}
