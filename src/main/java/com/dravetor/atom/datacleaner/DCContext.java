/*
 * Holds the state shared by one cleaning script run over an input table: the input schema, also
 * kept as a name-to-type map, the script text, the current row, and the rows and methods the
 * script yields. The constructor fills the original column list, set and map from the schema.
 * Other code then fills the target and overwrite sets and the two method maps, and getOutputSchema
 * builds the output schema from those sets on its first call and caches it. Script lines are found
 * by 1-based line number or through a method's sign.
 */
package com.dravetor.atom.datacleaner;

import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.prophet.core.element.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

@Data
public class DCContext implements Serializable {

    private List<Table.SchemaTerm> inputTableSchema = new ArrayList<>();

    private Map<String, String> inputTableSchemaMap = new HashMap<>();

    private String script;


    /**
     * Starts at 1 and only moves forward through autoIncreaseCurrentRow.
     */
    private Integer currentRow = 1;

    private List<ADTRow> adtRows = new ArrayList<>();

    private List<AbstractDCMethod> methods = new ArrayList<>();

    // original table columns
    private List<String> originColNameList = new ArrayList<>();
    private Set<String> originColNameSet = new HashSet<>();
    // used origin column
    private Set<String> originColUsed = new HashSet<>();
    // the origin columns which will be overwrite to string
    private Set<String> overwriteOriginCol = new HashSet<>();
    // All target column names
    private Set<String> targetColNameCol = new HashSet<>();
    // Which origin column should filter
    private Set<String> shouldFilterOriginCol = null;
    /**
     * Null means not yet built; getOutputSchema builds it on first use, and only an explicit
     * updateOutputSchema call rebuilds it after the sets change.
     */
    private List<Table.SchemaTerm> outputSchema = null;

    private Map<String, AbstractDCMethod> methodSign2Method = new HashMap<>();
    private Map<String, AbstractDCMethod> methodTargetName2Method = new HashMap<>();
    /**
     * Null until a script lookup first splits the script, which then reuses it.
     */
    String[] scriptSlices = null;

    public DCContext() {

    }

    public DCContext(List<Table.SchemaTerm> _inputTableSchema, String _script) {
        this.inputTableSchema = _inputTableSchema;
        this.script = _script;
        // A null or empty schema leaves all three collections empty. A duplicate column name stays
        // twice in the list but once in the set, and the map keeps the type of the last one.
        if (CollectionUtils.isNotEmpty(inputTableSchema)) {
            for (Table.SchemaTerm schemaTerm : inputTableSchema) {
                originColNameList.add(schemaTerm.getName());
                originColNameSet.add(schemaTerm.getName());
                inputTableSchemaMap.put(schemaTerm.getName(), schemaTerm.getType());
            }
        }
    }

    public List<Table.SchemaTerm> getOutputSchema() {
        if (outputSchema == null) {
            updateOutputSchema();
        }
        return outputSchema;
    }

    public void updateOutputSchema() {
        // drop origin cols
        Collection<String> appendColNames = CollectionUtils.subtract(this.targetColNameCol, this.originColNameSet);
        // Target names that are not original columns become new columns. With originals {a, b} and
        // targets {b, c, d}, appended columns are c and d.
        List<Table.SchemaTerm> appendCol = new ArrayList<>(appendColNames.size());
        for (String colName : appendColNames) {
            appendCol.add(new Table.SchemaTerm(colName, "String"));
        }
        // Sort the appended columns by name so their order does not depend on set iteration order.
        Collections.sort(appendCol, new Comparator<Table.SchemaTerm>() {
            @Override
            public int compare(Table.SchemaTerm o1, Table.SchemaTerm o2) {
                if (o1.getName().equals(o2.getName())) {
                    return o1.getType().compareTo(o2.getType());
                } else {
                    return o1.getName().compareTo(o2.getName());
                }
            }
        });
        // origin col that overwrite to string
        this.outputSchema = new ArrayList<>(updateOverwriteOriginCol2String());
        outputSchema.addAll(appendCol);
    }


    private List<Table.SchemaTerm> updateOverwriteOriginCol2String() {
        // Only the list is new: its terms are the same objects as in inputTableSchema, so setType
        // below also changes the types seen through inputTableSchema.
        List<Table.SchemaTerm> res = new ArrayList<>(inputTableSchema);
        for (Table.SchemaTerm schemaTerm : res) {
            if (overwriteOriginCol.contains(schemaTerm.getName())) {
                schemaTerm.setType("String");
            }
        }
        return res;
    }

    public Boolean isOriginCol(String colName) {
        return this.originColNameSet.contains(colName);
    }

    public Boolean isTempCol(String colName) {
        // A column counts as temporary when some method has registered it as its target name.
        return methodTargetName2Method.containsKey(colName);
    }

    // plain getters: scalac, which reads this file for DCParser, does not see lombok's
    public Integer getCurrentRow() {
        return currentRow;
    }

    public List<Table.SchemaTerm> getInputTableSchema() {
        return inputTableSchema;
    }

    public String getScript() {
        return script;
    }

    public void autoIncreaseCurrentRow() {
        currentRow += 1;
    }

    public void setADTRows(List<ADTRow> _adtRows) {
        this.adtRows = _adtRows;
    }

    // line is 1-based
    public String getOriginScriptByLine(Integer line) {
        // The split is cached on first use, so later changes to script are not seen.
        // Empty lines are kept, so line N of the parser is slice N - 1.
        if (scriptSlices == null) {
            scriptSlices = StringUtils.splitPreserveAllTokens(script, '\n');
        }
        // A line below 1 or past the last line throws ArrayIndexOutOfBoundsException.
        return scriptSlices[line - 1];
    }

    public String getOriginScriptByMethodSign(String sign) {
        if (scriptSlices == null) {
            scriptSlices = StringUtils.splitPreserveAllTokens(script, '\n');
        }
        // A sign missing from methodSign2Method makes get return null, and the call on it throws
        // NullPointerException.
        return getOriginScriptByLine(getMethodSign2Method().get(sign).getOriginScriptLine());
    }


}
