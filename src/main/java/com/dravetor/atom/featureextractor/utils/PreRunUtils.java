/*
 * Turns a feature-extraction script and the methods parsed from it into a per-line prerun report,
 * with script line n kept at index n-1 in every list. getOutPutVariables and getLineScript split
 * the script text, then getInputTokens and getClassType walk feContext's methods to build each
 * line's token sequence and column schemas, and buildPreRunResult joins these with the
 * per-instance values. The outputVariables passed to the later steps must come from
 * getOutPutVariables on the same script so the indices line up.
 */
package com.dravetor.atom.featureextractor.utils;

import com.dravetor.atom.featureextractor.FEContext;
import com.dravetor.atom.featureextractor.method.BaseMethod;
import com.dravetor.atom.featureextractor.processor.InstanceResult;
import com.dravetor.atom.featureextractor.processor.PreRunInstance;
import com.dravetor.atom.utils.TypeTransfer;
import com.dravetor.nodesdk.prerun.InputToken;
import com.dravetor.nodesdk.prerun.InputTokenType;
import com.dravetor.nodesdk.prerun.InstanceColumn;
import com.dravetor.nodesdk.prerun.InstanceLinePrerunResult;
import com.dravetor.nodesdk.prerun.InstancePrerunResult;
import com.dravetor.nodesdk.prerun.PrerunResult;
import com.dravetor.prophet.common.utils.DataTypeUtils;
import com.dravetor.prophet.core.element.Table.SchemaTerm;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreRunUtils {
    public static final Logger logger = LoggerFactory.getLogger(PreRunUtils.class);

    public static List<List<Object>> transArrayToList(List<String[]> input, List<SchemaTerm> schema) {
        List<List<Object>> res = new ArrayList<>();
        for (String[] strArray : input) {
            List<Object> objects = new ArrayList<>();
            for (int i=0; i<strArray.length; i++) {
                // Columns map to schema terms by position; a term without a type or a null cell
                // gives null instead of a cast value, and a row wider than the schema throws.
                if (schema.get(i).getType() == null || strArray[i]== null) {
                    objects.add(null);
                    continue;
                }

                Class clazz = TypeTransfer.transfer(schema.get(i).getType());
                Object value = TypeTransfer.castStr2Clazz(clazz, strArray[i]);
                objects.add(value);
            }
            res.add(objects);
        }
        return res;
    }

    public static List<String> getOutPutVariables(FEContext feContext) {
        String script = feContext.getScript();
        String[] formulas = script.split("\n");
        List<String> outPutVariables = new ArrayList<>();
        for (String formula : formulas) {
            formula = formula.trim();
            // Comment lines get an empty placeholder so index i stays line i+1; other lines give
            // the text before the first '=', so "y = log(x)" gives "y", and a line without '='
            // gives the whole trimmed line.
            if (!formula.startsWith("#")) {
                outPutVariables.add(formula.split("=")[0].trim());
            } else {
                outPutVariables.add("");
            }
        }
        return outPutVariables;
    }

    public static List<String> getLineScript(FEContext feContext) {
        String script = feContext.getScript();
        String[] formulas = script.split("\n");
        List<String> lineScript = new ArrayList<>();
        for (String formula : formulas) {
            formula = formula.trim();
            if (!formula.startsWith("#")) {
                lineScript.add(formula);
            } else {
                lineScript.add("");
            }
        }
        return lineScript;
    }

    public static List<List<InputToken>> getInputTokens(FEContext feContext, final List<String> outputVariables) {
        List<BaseMethod> methods = feContext.getMethods();
        int lineNums = outputVariables.size()-1;
        List<List<InputToken>> allTokens = new ArrayList<>(lineNums);
        for (int i=0;i<=lineNums;i++) {
            allTokens.add(new ArrayList<InputToken>());
        }
        for (BaseMethod method:methods) {
            int lineTokenIndex = method.getLineNum() - 1;
            // Dependencies that are neither source columns nor line outputs get no PARAM token;
            // getParamNums treats them as signatures of nested methods, whose tokens are added
            // when those methods are visited.
            if (method.getDependency().size() != 0) {
                for (String param : method.getDependency()) {
                    if (feContext.getOriginCol().contains(param) || outputVariables.contains(param)) {
                        InputToken token = new InputToken(InputTokenType.PARAM, param);
                        allTokens.get(lineTokenIndex).add(token);
                    }
                }
            }
            String methodName = method.getName();
            InputToken token = new InputToken(InputTokenType.METHOD, methodName);
            allTokens.get(lineTokenIndex).add(token);
            // Bracket placement looks back over tokens already on the line, so a nested method
            // must be visited before the method that uses it.
            addBracketToken(methods, method, outputVariables, feContext, allTokens.get(lineTokenIndex));
        }
        for (int i=0; i<allTokens.size();i++) {
            InputToken token = new InputToken(InputTokenType.RESULT, outputVariables.get(i));
            // Lines without methods, such as comments, stay empty and get no RESULT token; every
            // other line ends with one naming its output variable.
            if (!CollectionUtils.isEmpty(allTokens.get(i))) {
                allTokens.get(i).add(token);
            }
        }
        return allTokens;
    }


    private static void addBracketToken(List<BaseMethod> methods, BaseMethod method, List<String> outputVariables, FEContext feContext, List<InputToken> lineTokens) {
        if (CollectionUtils.isEmpty(method.getDependency()) || method.getDependency().size() < 2) {
            return;
        }
        // One UUID marks this left and right bracket as a pair, distinct from the pair of any
        // nested call.
        UUID uuid = UUID.randomUUID();
        InputToken leftBracket = new InputToken(InputTokenType.BRACKET, "left|" + uuid.toString());
        InputToken rightBracket = new InputToken(InputTokenType.BRACKET, "right|" + uuid.toString());
        int leftBracketIndex = getLeftBracketIndex(methods, outputVariables, method, feContext, lineTokens);
        lineTokens.add(leftBracketIndex, leftBracket);
        // The line ends with this method's METHOD token, and the left insert has made the list one
        // longer, so size()-1 puts the right bracket just before that token: f(a, b) yields [L, a,
        // b, R, f].
        lineTokens.add(lineTokens.size()-1, rightBracket);

    }

    /**
     * Finds where the call's argument tokens start: the paramNums non-bracket tokens before the
     * trailing METHOD token, plus the brackets of nested calls among them, with the count rounded
     * up to even because each nested call adds a left and a right bracket. For g(x, f(a, b)) the
     * tokens are [L1, a, b, R1, f, x, g], paramNums is 4, and the window [b, R1, f, x] holds one
     * bracket, rounded up to 2, giving 7-4-1-2 = 0.
     */
    private static int getLeftBracketIndex(List<BaseMethod> methods, List<String> outputVariables, BaseMethod method, FEContext feContext, List<InputToken> lineTokens) {
        int paramNums = getParamNums(methods, outputVariables, method, feContext);
        List<InputToken> subTokens = new ArrayList<>(lineTokens.subList(lineTokens.size() - paramNums -1, lineTokens.size() - 1));
        CollectionUtils.filter(subTokens, new Predicate() {
            @Override
            public boolean evaluate(Object o) {
                InputToken inputToken = (InputToken)o;
                return inputToken.getTokenType().equals(InputTokenType.BRACKET);
            }
        });
        int bracketNums = subTokens.size();
        if (bracketNums % 2 == 1) {
            bracketNums++;
        }
        return lineTokens.size() - paramNums -1 - bracketNums;
    }

    /**
     * Counts one token per dependency, plus, recursively, the count of the method whose signature
     * matches (ignoring case) each dependency that is not a source column or line output; g(x,
     * f(a, b)) gives 2 + 2 = 4. If no method matches, tempMethods.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static int getParamNums(List<BaseMethod> methods, List<String> outputVariables, BaseMethod method, FEContext feContext) {
        int paramNums = 0;
        paramNums += method.getDependency().size();
        for (final String param : method.getDependency()) {
            List<BaseMethod> tempMethods = new ArrayList<>(methods);
            if (feContext.getOriginCol().contains(param) || outputVariables.contains(param)) {
                continue;
            } else {
                CollectionUtils.filter(tempMethods, new Predicate() {
                    @Override
                    public boolean evaluate(Object o) {
                        BaseMethod m = (BaseMethod)o;
                        return m.getSignature().equalsIgnoreCase(param);
                    }
                });
                // tempMethods中方法签名相同的函数一定也是依赖相同和index相同，所以随机取出index为可以0的函数即可
                paramNums += getParamNums(methods, outputVariables, tempMethods.get(0), feContext);
            }
        }
        return paramNums;
    }


    /**
     * Builds each line's column schema: for each method, its source-column and line-output
     * dependencies, then the method itself typed by its target type. Nested-signature dependencies
     * add no term, so a line's terms follow its PARAM and METHOD tokens in order.
     */
    public static List<List<SchemaTerm>> getClassType(FEContext feContext, List<String> outputVariables) {
        List<BaseMethod> methods =  feContext.getMethods();
        List<SchemaTerm> schemas = feContext.getSchemas();
        int lineNums = outputVariables.size()-1;
        List<List<SchemaTerm>> classTypeCols = new ArrayList<>(lineNums);
        for (int i=0;i<=lineNums;i++) {
            classTypeCols.add(new ArrayList<SchemaTerm>());
        }
        for (BaseMethod method:methods) {
            int classTypeColIndex = method.getLineNum()-1;
            SchemaTerm term;
            if (method.getDependency().size() != 0) {
                for (int i=0;i<method.getDependency().size();i++) {
                    String param = method.getDependency().get(i);
                    if (feContext.getOriginCol().contains(param)) {
                        term = schemas.get(method.getDependencyIndices().get(i));
                        classTypeCols.get(classTypeColIndex).add(term);
                    } else if (outputVariables.contains(param)) {
                        // Takes the type of the last term so far on the first line defining this
                        // variable; that line's methods must come earlier in the method list, or
                        // the list is empty and get(-1) throws.
                        List<SchemaTerm> terms = classTypeCols.get(outputVariables.indexOf(param));
                        String type = terms.get(terms.size()-1).getType();
                        term = new SchemaTerm(
                                param,
                                type
                        );
                        classTypeCols.get(classTypeColIndex).add(term);
                    }
                }
            }
            term = new SchemaTerm(
                    method.getName(),
                    DataTypeUtils.getPlatformDataType(TypeTransfer.trans2PlatformType(method.getTargetType()))
            );
            classTypeCols.get(classTypeColIndex).add(term);
        }
        for (int i=0; i<classTypeCols.size();i++) {
            String outputVariable = outputVariables.get(i);
            List<SchemaTerm> terms = classTypeCols.get(i);
            if (!CollectionUtils.isEmpty(terms)) {
                // The last term belongs to the method visited last on the line, and renaming it
                // makes the result column carry the output variable's name.
                terms.get(terms.size()-1).setName(outputVariable);
            }
        }
        return classTypeCols;
    }

    public static PrerunResult buildPreRunResult(List<String> lineScript, List<String> outPutVariables, List<List<InputToken>> inputTokens, List<List<SchemaTerm>> classTypeCols, List<InstanceResult> result) {
        PrerunResult prerunResult = new PrerunResult();
        InstancePrerunResult instancePrerunResult = new InstancePrerunResult();

        List<InstanceLinePrerunResult> lineResults = new ArrayList<>();

        for (int i=0;i<classTypeCols.size();i++) {
            // Lines with no terms, such as comments, are left out, so lineResults can be shorter
            // than the script and its entries no longer match line indices.
            if (classTypeCols.get(i) == null || CollectionUtils.isEmpty(classTypeCols.get(i))) {
                continue;
            }
            InstanceLinePrerunResult instanceLinePrerunResult = new InstanceLinePrerunResult();
            instanceLinePrerunResult.setLineScript(lineScript.get(i));
            instanceLinePrerunResult.setOutputVariable(outPutVariables.get(i));
            instanceLinePrerunResult.setTableSchema(classTypeCols.get(i));
            instanceLinePrerunResult.setInputTokens(inputTokens.get(i));

            List<InstanceColumn> instanceColumns = buildInstanceColumns(classTypeCols, i, result);
            instanceLinePrerunResult.setColumns(instanceColumns);

            lineResults.add(instanceLinePrerunResult);
        }
        instancePrerunResult.setLineResults(lineResults);
        prerunResult.setElementPrerunResult(instancePrerunResult);
        return prerunResult;
    }


    private static List<InstanceColumn> buildInstanceColumns(List<List<SchemaTerm>> classTypeCols, int index, List<InstanceResult> result) {
        List<InstanceColumn> instanceColumns = new ArrayList<InstanceColumn>();
        // One column per schema term of the line; column j holds, for each instance in order, the
        // values at preRunRes[index][j].
        for (int j=0;j<classTypeCols.get(index).size();j++) {
            if (CollectionUtils.isEmpty(classTypeCols.get(index))) {
                continue;
            }
            InstanceColumn instanceColumn = new InstanceColumn();
            List<List<String>> column = buildSingleColumn(index, j, result);
            instanceColumn.setData(column);
            instanceColumns.add(instanceColumn);
        }
        return instanceColumns;
    }

    private static List<List<String>> buildSingleColumn(int resIndex, int columnIndex, List<InstanceResult> result) {
        List<List<String>> column = new ArrayList<>();
        for (InstanceResult instanceResult:result) {
            // Every result must wrap a PreRunInstance, or the cast throws ClassCastException;
            // preRunRes is indexed by line, then by column.
            PreRunInstance preRunInstance = (PreRunInstance)instanceResult.getInstance();
            List<List<List<String>>> res = preRunInstance.getPreRunRes();
            column.add(res.get(resIndex).get(columnIndex));
        }
        return column;
    }
}
