/*
 * Stand-in for the platform node SDK's preview of one script line (not served by any registry).
 */
package com.dravetor.nodesdk.prerun;

import com.dravetor.prophet.core.element.Table.SchemaTerm;

import java.io.Serializable;
import java.util.List;

public class InstanceLinePrerunResult implements Serializable {
    private String lineScript;
    private String outputVariable;
    private List<SchemaTerm> tableSchema;
    private List<InputToken> inputTokens;
    private List<InstanceColumn> columns;

    public String getLineScript() {
        return lineScript;
    }

    public void setLineScript(String lineScript) {
        this.lineScript = lineScript;
    }

    public String getOutputVariable() {
        return outputVariable;
    }

    public void setOutputVariable(String outputVariable) {
        this.outputVariable = outputVariable;
    }

    public List<SchemaTerm> getTableSchema() {
        return tableSchema;
    }

    public void setTableSchema(List<SchemaTerm> tableSchema) {
        this.tableSchema = tableSchema;
    }

    public List<InputToken> getInputTokens() {
        return inputTokens;
    }

    public void setInputTokens(List<InputToken> inputTokens) {
        this.inputTokens = inputTokens;
    }

    public List<InstanceColumn> getColumns() {
        return columns;
    }

    public void setColumns(List<InstanceColumn> columns) {
        this.columns = columns;
    }
}
