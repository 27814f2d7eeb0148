/*
 * Pairs one output Row with the per-method problem details, keyed by method sign, that were
 * collected while producing it.
 */
package com.dravetor.atom.datacleaner.processor;

import java.util.Map;

import lombok.Data;
import org.apache.spark.sql.Row;

@Data
public class DCProcessResult {
    private Row data;
    private Map<String, MethodProcessDetail> exceptionSigh2MethodDetail;

    public DCProcessResult() {
    }

    public DCProcessResult(Row _data, Map<String, MethodProcessDetail> _exceptionSigh2MethodDetail) {
        this.data = _data;
        this.exceptionSigh2MethodDetail = _exceptionSigh2MethodDetail;
    }
}
