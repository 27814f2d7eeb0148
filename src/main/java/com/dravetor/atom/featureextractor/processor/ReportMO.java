/*
 * Describes the outcome of one processing step on one sample as a Lombok @Data bean whose toString
 * renders it as JSON. The step is recorded as a method name, input columns and an output column,
 * and composeCommand rebuilds it as a call-like string. toStringWithIndexAndPrompt adds the schema
 * and sample values up to cursor. Two static maps translate between error result types and the
 * readable reasons that the report switches are keyed by.
 */
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.utils.JSONUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.lang.StringUtils;

/**
 * @Description: 错误日志关键词
 */

@Data
public class ReportMO implements Serializable {
    /**
     * SUCCESS is the one constant with no entry in the mapping tables below, so lookups for it
     * return null.
     */
    public enum ResultType {
        SUCCESS,
        ERROR_INVALID_DEPENDENCY,
        ERROR_INVALID_CLASSCAST,
        ERROR_INVALID_CONFIGURATION,
        ERROR_UNKNOWN
    }
    /**
     * Each reason carries a display text that toString returns instead of the constant name, so
     * printing INVALID_CLASSCAST yields its Chinese message.
     */
    public enum ErrorReason {
        INVALID_DEPENDENCY("数据内容缺失（null）"),
        INVALID_CLASSCAST("类型转换错误"),
        INVALID_CONFIGURATION("wordseg缺少配置文件"),
        UNKNOWN_ERROR("未知错误");
        ErrorReason(String text) {
            this.text = text;
        }

        private final String text;

        @Override
        public String toString() { return text;}
    }
    /**
     * The two maps are inverses over the four error constants; keep them in step whenever a
     * constant is added to either enum.
     */
    public static Map<ResultType,ErrorReason> ERROR_RESULT_TYPE_MAPPING = new HashMap<>();
    public static Map<ErrorReason, ResultType> RESULT_TYPE_REASON_MAPPING = new HashMap<>();

    static{
        ERROR_RESULT_TYPE_MAPPING.put(ResultType.ERROR_INVALID_CLASSCAST, ErrorReason.INVALID_CLASSCAST);
        ERROR_RESULT_TYPE_MAPPING.put(ResultType.ERROR_INVALID_DEPENDENCY, ErrorReason.INVALID_DEPENDENCY);
        ERROR_RESULT_TYPE_MAPPING.put(ResultType.ERROR_INVALID_CONFIGURATION, ErrorReason.INVALID_CONFIGURATION);
        ERROR_RESULT_TYPE_MAPPING.put(ResultType.ERROR_UNKNOWN, ErrorReason.UNKNOWN_ERROR);

        RESULT_TYPE_REASON_MAPPING.put(ErrorReason.INVALID_CLASSCAST, ResultType.ERROR_INVALID_CLASSCAST);
        RESULT_TYPE_REASON_MAPPING.put(ErrorReason.INVALID_CONFIGURATION, ResultType.ERROR_INVALID_CONFIGURATION);
        RESULT_TYPE_REASON_MAPPING.put(ErrorReason.INVALID_DEPENDENCY, ResultType.ERROR_INVALID_DEPENDENCY);
        RESULT_TYPE_REASON_MAPPING.put(ErrorReason.UNKNOWN_ERROR, ResultType.ERROR_UNKNOWN);
    }


    private ResultType result;
    /**
     * Number of leading schema columns and sample values that toStringWithIndexAndPrompt shows.
     */
    private int cursor;
    private String[] currentSchema;
    private List<String> currentSample;
    private String methodName;
    private String outputColName;
    private List<String> inputColNames;
    private Boolean success;

    /**
     * Starts as a successful report with cursor 0; the column fields stay null until they are set.
     */
    public ReportMO() {
        this.result = null;
        this.currentSample = null;
        this.methodName = null;
        this.success = true;
    }

    public ReportMO(ResultType result, String methodName, List<String> inputColNames, String outputColName, String[] currentSchema, List<String> currentSample, Boolean success, int cursor){
        this.result = result;
        this.currentSchema = currentSchema;
        this.currentSample = currentSample;
        this.methodName = methodName;
        this.outputColName = outputColName;
        this.inputColNames = inputColNames;
        this.success = success;
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        return JSONUtils.toJson(this);
    }

    /**
     * For example, outputColName y, methodName Add and inputColNames [a,b] give y=add(a,b);
     * methodName must be non-null.
     */
    public String composeCommand(){
        StringBuilder sb = new StringBuilder();
        sb.append(outputColName+"=");
        sb.append(methodName.toLowerCase());
        sb.append("("+ StringUtils.join(inputColNames, ",")+")");
        return sb.toString();
    }

    public String toStringWithIndexAndPrompt(int index, String prompt) {
        StringBuilder sb = new StringBuilder();
        sb.append("方法" + String.valueOf(index) + "：\n");
        sb.append(composeCommand() + "\n");
        sb.append(prompt + String.valueOf(index) + "：\n");
        // Both lines use the first cursor entries, so cursor must not exceed the schema length or
        // the sample size; subList throws when it does.
        sb.append(StringUtils.join(currentSchema, "\t", 0, cursor)).append("\n");
        sb.append(StringUtils.join(currentSample.subList(0, cursor), "\t")).append("\n");
        return sb.toString();
    }
}
