/*
 * Runs a built plan on one Spark row. Input values are keyed by origin column name, then every
 * method in the context's list is applied in order, each reading column values or earlier methods'
 * results. Finally the output schema's columns are read from the map. Each method's result is kept
 * on the shared method object as its targetValue and, when the method has a target name, also in
 * the name-keyed map. Each row overwrites these values. Apply failures are recorded per method
 * sign instead of propagating.
 */
package com.dravetor.atom.datacleaner.processor;

import com.dravetor.atom.datacleaner.DCContext;
import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.atom.exception.MethodApplyException;
import com.dravetor.atom.utils.DependencyTypeEnum;
import com.dravetor.atom.utils.MethodApplyErrorEnum;
import com.dravetor.atom.utils.RowUtils;
import com.dravetor.prophet.core.element.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.apache.spark.sql.Row;

public class DCProcessService {
    /**
     * 处理单行
     * @param oldRow
     * @param dcContext
     * @return
     */
    public static DCProcessResult dcProcessRow(Row oldRow, DCContext dcContext){
        // 1. 原始列
        Map<String, Object> rowData = getColDataMap(oldRow, dcContext);
        // 2. 遍历方法执行
        ProcessResultWrap res = getProcessResult(dcContext, rowData);
        // 3. 求出输出列的数据
        List<Object> row = new ArrayList<>();
        // Output columns follow the output schema's order; a name with no entry in the map yields
        // null.
        for(Table.SchemaTerm schemaTerm: dcContext.getOutputSchema()){
            row.add(res.getData().get(schemaTerm.getName()));
        }
        return new DCProcessResult(RowUtils.convertObjectList2Row(row), res.getSign2MethodProcessDetail());
    }

    static Map<String, Object> getColDataMap(Row oldRow, DCContext dcContext){
        Map<String, Object> colData = new HashMap<>();
        for(int i = 0; i != oldRow.size(); i++){
            // The i-th value is stored under the i-th origin column name, so the row must follow
            // the origin column order.
            colData.put(dcContext.getOriginColNameList().get(i), oldRow.get(i));
        }
        return colData;
    }

    @Data
    @AllArgsConstructor
    public static class ProcessResultWrap{
        private Map<String, Object> data;
        private Map<String, MethodProcessDetail> sign2MethodProcessDetail;
    }
    static ProcessResultWrap getProcessResult(DCContext dcContext, Map<String, Object> colData){
        Map<String, MethodProcessDetail> sign2MethodProcessDetail = new HashMap<>();
        for(AbstractDCMethod method: dcContext.getMethods()){
            // 构造方法参数
            List<Object> dependencyData = new ArrayList<>();
            for(int i = 0; i != method.getDependencyColNames().size(); i++){
                String dependencyName = method.getDependencyColNames().get(i);
                DependencyTypeEnum type = method.getDependencyTypes().get(i);
                // The map holds the origin columns plus the targets of methods already run for
                // this row; a missing name gives null.
                if(type.equals(DependencyTypeEnum.COL_NAME)){
                    dependencyData.add(colData.get(dependencyName));
                }else if(type.equals(DependencyTypeEnum.METHOD_SIGN)){
                    // Reads the value this dependency set earlier in the same pass, which works
                    // because dfsBuild placed it earlier in the list.
                    AbstractDCMethod dependencyMethod = dcContext.getMethodSign2Method().get(dependencyName);
                    dependencyData.add(dependencyMethod.getTargetValue());
                }
            }
            // 创造方法目标对象，如果是方法沉默报错，这里会有数据丢失
            Object thisMethodTargetValue = null;
            try{
                thisMethodTargetValue = method.apply(dependencyData);
            }catch(MethodApplyException e){
                MethodApplyErrorEnum level = e.getLevel();
                MethodProcessDetail detail = new MethodProcessDetail();
                // ERROR and ERROR_NULL record errorData; ERROR_MISS and WARN_MISS record missData.
                // Only WARN_MISS keeps a value, and that value is the exception message itself.
                // Any other level records an empty detail and leaves the value null.
                if(level.equals(MethodApplyErrorEnum.ERROR)){
                    detail.setErrorData(e.getMessage());
                    thisMethodTargetValue = null;
                }else if(level.equals(MethodApplyErrorEnum.ERROR_MISS)){
                    detail.setMissData(e.getMessage());
                    thisMethodTargetValue = null;
                }else if(level.equals(MethodApplyErrorEnum.ERROR_NULL)){
                    detail.setErrorData(e.getMessage());
                    thisMethodTargetValue = null;
                }else if(level.equals(MethodApplyErrorEnum.WARN_MISS)){
                    detail.setMissData(e.getMessage());
                    thisMethodTargetValue = e.getMessage();
                }
                sign2MethodProcessDetail.put(method.getSign(), detail);
            }
            // Set on both success and failure, so a value from the previous row never carries
            // over.
            method.setTargetValue(thisMethodTargetValue);
            // 设置targetName的方法值
            if(method.getTargetName() != null){
                colData.put(method.getTargetName(), thisMethodTargetValue);
            }
        }
        return new ProcessResultWrap(colData, sign2MethodProcessDetail);
    }

}
