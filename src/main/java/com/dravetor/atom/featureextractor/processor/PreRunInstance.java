/*
 * Extends Instance with a pre-run result grid and an ErrorReason, and Lombok generates accessors
 * for both.
 */
package com.dravetor.atom.featureextractor.processor;

import java.util.List;

import lombok.Data;

/**
 * 预运行使用的instance，额外记录预运行结果和错误原因
 */
@Data
public class PreRunInstance extends Instance{

    private List<List<List<String>>> preRunRes; //预运行返回的结果
    private ReportMO.ErrorReason errorReason;//Error reason

}
