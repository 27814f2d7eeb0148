/*
 * Holds the summary of one cleaning method after a run. build copies the sign, the miss and error
 * counts and the example lists out of an accumulator, and looks up the method's source script in
 * the context. build does not fill total, so it must be set through the generated setter before
 * toString, which derives the success count from it.
 */
package com.dravetor.atom.datacleaner.mo;

import com.dravetor.atom.datacleaner.DCContext;
import com.dravetor.atom.datacleaner.processor.MethodProcessDetailAccum;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

@Data
public class DCProcessResultMO {
    String script;
    String sign;
    Long missCount;                     // 数据不符合解析模式的数量
    List<String> missExample;
    Long errorCount;                    // 处理过程中出错的数量
    List<String> errorExample;
    private Long total;

    public static DCProcessResultMO build(String methodSign, MethodProcessDetailAccum accum, DCContext dcContext) {
        DCProcessResultMO res = new DCProcessResultMO();
        res.sign = accum.getSign();
        res.script = dcContext.getOriginScriptByMethodSign(methodSign);
        res.missCount = accum.getMissCount();
        // Copying into new lists means later changes to the accumulator's lists do not show here.
        res.missExample = new ArrayList<>();
        res.missExample.addAll(accum.getMissExample());
        res.errorCount = accum.getErrorCount();
        res.errorExample = new ArrayList<>();
        res.errorExample.addAll(accum.getErrorExample());
        return res;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("函数签名:[%s],清洗配置:[%s]\n", sign, script));
        sb.append(String.format("总共数据条数:[%d]\n", total));
        // All three counts are unboxed, so none may be null; with total 100, 3 misses and 2
        // errors, this prints 95.
        sb.append(String.format("成功处理数据条数:[%d]\n", total - missCount - errorCount));
        // Examples are printed only for a nonzero count, but the newline after each section is
        // always added.
        if (!missCount.equals(0L)) {
            sb.append(String.format("匹配失效条数:[%d]\n" +
                    "示例:\n", missCount));
            sb.append(StringUtils.join(missExample, "\n"));
        }
        sb.append("\n");
        if (!errorCount.equals(0L)) {
            sb.append(String.format("错误条数:[%d]\n" +
                    "示例:\n", errorCount));
            sb.append(StringUtils.join(errorExample, "\n"));
        }
        sb.append("\n");
        return sb.toString();
    }
}
