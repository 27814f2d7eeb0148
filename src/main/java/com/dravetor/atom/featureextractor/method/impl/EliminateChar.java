/*
 * Removes a configured set of substrings from string inputs. checkArgs checks that the single
 * argument parses into a non-empty list. beforeApply parses the same argument again into
 * eliminateChars, and applyForOne then strips each entry from every value in turn. beforeApply
 * must run before applyForOne, or the loop reads an unset list.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class EliminateChar extends TransferMethod {

    public static final String name = "EliminateChar";

    private static final boolean requireDependencyLength=true;

    /**
     * One inner list, so the method describes a single input whose accepted types come from
     * TypeTransfer.getByOne(String.class).
     */
    private static final List<List<Class>> requireDependencyTypes=new ArrayList<List<Class>>(){{
        add(TypeTransfer.getByOne(String.class));
    }};

    private static Class targetType=String.class;

    /**
     * Filled from the first argument in beforeApply and then reused by every applyForOne call on
     * this instance.
     */
    private List<String> eliminateChars;


    @Override
    public void beforeApply() {
        eliminateChars= FeatureUtils.getEliminateChars(getArgs().get(0));
    }

    @Override
    public CheckResult checkArgs(List<String> args) {

        // Exactly one argument is required. Parsing is tried only after that passes, and a parse
        // exception or an empty parsed list turns the result into a failure with a message.
        CheckResult checkResult = Checker.checkLength(args,1);

        if(checkResult.isSuccess()){
            try {
                List<String> eliminateChars= FeatureUtils.getEliminateChars(args.get(0));
                if(CollectionUtils.isEmpty(eliminateChars)) {
                    checkResult.setSuccess(false);
                    checkResult.setMsg("EliminateChar参数有误");
                }
            }catch (Exception e){
                checkResult.setSuccess(false);
                checkResult.setMsg(String.format("EliminateChar参数有误,原因[%s]",e.getMessage()));
            }
        }

        return checkResult;
    }

    @Override
    public Object applyForOne(Object i) {

        if(i==null){
            return null;
        }

        // The cast relies on the declared String dependency type; a null value has already
        // returned null above.
        String dependency= (String) i;

        // Removal is sequential, so order matters: with entries "b" then "ac", "abc" first becomes
        // "ac" and then the empty string.
        for(String _char:eliminateChars){
            dependency= StringUtils.replace(dependency,_char,"");
        }

        return dependency;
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
