/*
 * Collects a cleaning run's input and output row and column counts, together with one
 * DCProcessResultMO per method. It renders them as a text report after the base report header.
 * build stores the given values as they are, and updateProcessResults must run before printing
 * because each method summary needs its total.
 */
package com.dravetor.atom.datacleaner.mo;

import com.dravetor.atom.mo.AbstractReportMO;

import java.util.List;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

/**
 * 数据清洗的报告模型，
 * 该对象中保存了数据清洗过程中的统计信息，输出时可以直观对整个数据清洗流程有所了解
 * 整个类被@Data注解，生成getter，setter，equals，hashcode等
 */
@Data
public class DCReportMO extends AbstractReportMO {
    private Long inputRowNum;  // 输入数据行数
    private Long inputColNum;  // 输入数据列数
    private Long outputRowNum; // 输出数据行数
    private Long outputColNum; // 输出数据列数
    private List<DCProcessResultMO> processResults;  // 数据清洗过程的简要信息

    public static DCReportMO build(Long _inputRowNum, Long _inputColNum, Long _outputRowNum, Long _outputColNum, List<DCProcessResultMO> _processResults) {
        DCReportMO res = new DCReportMO();
        res.setInputRowNum(_inputRowNum);
        res.setInputColNum(_inputColNum);
        res.setOutputRowNum(_outputRowNum);
        res.setOutputColNum(_outputColNum);
        // The list is kept by reference, not copied, so later changes to it show in the report.
        res.setProcessResults(_processResults);
        return res;
    }

    public void updateProcessResults(Long _total) {
        // Every method summary gets the same total; processResults must be non-null here.
        for (DCProcessResultMO i : processResults) {
            i.setTotal(_total);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("\n");
        sb.append(String.format("输入数据行数:[%d]\n", inputRowNum));
        sb.append(String.format("输出数据行数:[%d]\n", outputRowNum));
        sb.append("\n");
        sb.append(String.format("输入数据列数:[%d]\n", inputColNum));
        sb.append(String.format("输出数据列数:[%d]\n", outputColNum));
        sb.append("\n");
        // Each entry is printed through its own toString, which already ends in newlines before
        // this separator is added.
        sb.append(StringUtils.join(processResults, "\n"));
        return sb.toString();
    }
}
