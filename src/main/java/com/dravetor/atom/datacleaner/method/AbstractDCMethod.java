package com.dravetor.atom.datacleaner.method;

import com.dravetor.atom.exception.MethodApplyException;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.DependencyTypeEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/*
This is an abstract class that all methods in script need to extend.
*/
@Data
public abstract class AbstractDCMethod implements Serializable{
    //the line no in script this method exist
    protected Integer originScriptLine;

    //args in script
    protected List<String> arguments;

    //name of dependency cols
    protected List<String> dependencyColNames;

    protected List<DependencyTypeEnum> dependencyTypes;

    /*
    result/sign column.
    */
    protected String targetName=null;
    /**
     * Stored per method for use by callers; no method shown here reads or writes it directly.
     */
    protected Object targetValue;
    protected String sign;
    //每个方法的原始列名
    protected String originColName;

    public abstract String getMethodName();
    public abstract Object apply(List<Object> deps) throws MethodApplyException;

    public void init(){}

    /**
     * Default range is exactly one dependency column; subclasses override both bounds to accept
     * more.
     */
    public Integer getMinDependencyLength() {
        return 1;
    }

    public Integer getMaxDependencyLength() {
        return 1;
    }

    /**
     * Default accepts any arguments; subclasses with arguments override this and report failures
     * through the result.
     */
    public CheckResult checkArguments(List<String> arguments) {
        return new CheckResult(true, "没有错误");
    }
}
