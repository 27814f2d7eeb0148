/*
 * Turns a cleaning script into an ordered list of method objects in two stages.
 * DCParser.parseForADT does the syntax stage and leaves the parsed rows in the DCContext. Only if
 * that stage succeeds does convertADT2PhysicalPlan walk those rows in script order. For each row,
 * dfsBuild builds the nested calls depth-first and records every method in the context's method
 * list and sign map. A SemanticParseException from this stage becomes a failed ParserResult with
 * WARNING level, pointing at the row being converted. The DCContext is shared mutable state, and
 * DCProcessService later runs its method list in the order built here.
 */
package com.dravetor.atom.datacleaner.parser;

import com.dravetor.atom.datacleaner.ADTArg;
import com.dravetor.atom.datacleaner.ADTCol;
import com.dravetor.atom.datacleaner.ADTMethod;
import com.dravetor.atom.datacleaner.ADTParam;
import com.dravetor.atom.datacleaner.ADTRow;
import com.dravetor.atom.datacleaner.DCContext;
import com.dravetor.atom.datacleaner.DCParser;
import com.dravetor.atom.datacleaner.method.AbstractDCMethod;
import com.dravetor.atom.datacleaner.method.MethodFactory;
import com.dravetor.atom.exception.DependencyTargetConflictException;
import com.dravetor.atom.exception.OutputColConflictException;
import com.dravetor.atom.exception.SemanticParseException;
import com.dravetor.atom.featureextractor.utils.JSONUtils;
import com.dravetor.atom.utils.DependencyTypeEnum;
import com.dravetor.atom.utils.ParserResult;
import com.dravetor.nodesdk.error.ErrorLevel;
import com.dravetor.prophet.core.element.Table;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DCParseService {

    /**
     * Only used for debug-level dumps of parser input and results.
     */
    private static Logger logger = LoggerFactory.getLogger(DCParseService.class);

    private static void logParseInput(List<Table.SchemaTerm> schema, String script){
        logger.debug(String.format("Schema:\n%s", JSONUtils.toPrettyJson(schema)));
        logger.debug(String.format("Parse script:\n%s", script));
    }

    private static void logParseResult(ParserResult parserResult){
        logger.debug(String.format("ParserResult:\n%s", JSONUtils.toPrettyJson(parserResult)));
    }

    /**
     * Creates a new context from the schema and script, so a success here means both the syntax
     * and the semantic stage passed.
     */
    public static ParserResult parse(List<Table.SchemaTerm> schema, String script){
        logParseInput(schema, script);
        DCContext dcContext = new DCContext(schema, script);
        DCParser dcParser = new DCParser(dcContext);


        // The semantic stage reads the parsed rows back from this same context, so both stages
        // must share dcContext.
        ParserResult res = dcParser.parseForADT();
        res = getSemanticParserResult(dcContext, res);
        return res;
    }

    /**
     * A syntax failure is logged and returned unchanged. On success, the original result is
     * returned without logging unless the conversion throws. In that case currentRow, which
     * convertADT2PhysicalPlan updates before each row, gives the script row of the failure.
     */
    private static ParserResult getSemanticParserResult(DCContext dcContext, ParserResult res){
        if(!res.isSuccess()){
            logParseResult(res);
            return res;
        }
        try{
            // 将语义解析结果转换为执行计划
            convertADT2PhysicalPlan(dcContext);
        }catch(SemanticParseException e){
            // 语义解析结果没有通过校验
            res = ParserResult.buildParserResult(false, e.getMessage(), ErrorLevel.WARNING, dcContext.getCurrentRow());
            // 用异常信息包装解析结果
            res = ParserResult.wrapParserResult(res, e);
            logParseResult(res);
        }
        return res;
    }

    /**
     * Same two stages as parse, but on a context the caller supplies, and the input is not logged.
     */
    public static ParserResult parse(DCContext dcContext) {
        DCParser dcParser = new DCParser(dcContext);

        ParserResult res = dcParser.parseForADT();
        res = getSemanticParserResult(dcContext, res);
        return res;
    }

    /**
     * Syntax stage only: no methods are built and no semantic checks run, so the context's method
     * lists are not filled by this call.
     */
    public static ParserResult syntaxParse(List<Table.SchemaTerm> schema, String script) {
        DCContext dcContext = new DCContext(schema, script);
        DCParser dcParser = new DCParser(dcContext);
        ParserResult res = dcParser.parseForADT();
        logParseResult(res);
        return res;
    }

    public static ParserResult syntaxParse(DCContext dcContext) {
        DCParser dcParser = new DCParser(dcContext);
        ParserResult res = dcParser.parseForADT();
        logParseResult(res);
        return res;
    }

    /**
     * Any syntax or semantic failure collapses to null, so a caller gets no error message from
     * this method.
     */
    public static List<Table.SchemaTerm> inferOutputSchema(DCContext dcContext){
        DCParser dcParser = new DCParser(dcContext);
        // 语义分析
        ParserResult res = dcParser.parseForADT();
        res = getSemanticParserResult(dcContext, res);
        if(res.isSuccess()){
            return dcContext.getOutputSchema();
        }else{
            return null;
        }
    }

    // 返回结果：执行计划
    private static List<AbstractDCMethod> convertADT2PhysicalPlan(DCContext dcContext) throws SemanticParseException {
        // Rows are handled in script order, so a row can refer to a target column defined by an
        // earlier row but not by a later one.
        List<ADTRow> adtRows = dcContext.getAdtRows();
        for(ADTRow adtRow : adtRows){
            // 用于报错时，定位到脚本中的行号位置
            dcContext.setCurrentRow(adtRow.rowNum());
            // 递归生成物理计划树
            String methodSign = dfsBuild(adtRow.method(), dcContext, adtRow.rowNum());
            // dfsBuild stores the root method under the sign it returns, even when that sign was
            // suffixed, so this lookup finds it.
            AbstractDCMethod method = dcContext.getMethodSign2Method().get(methodSign);
            // Example: if price is an origin column, price = f(price) passes because the root's
            // origin column is price, while price = f(name) throws.
            if(dcContext.isOriginCol(adtRow.ident())){
                // 源数据在被覆盖时，方法的来源列必须等于被覆盖的列
                if(!adtRow.ident().equals(method.getOriginColName())){
                    throw new DependencyTargetConflictException(adtRow.ident());
                }
                // 本次脚本中覆盖了的原始列，用于输出schema计算
                dcContext.getOverwriteOriginCol().add(adtRow.ident());
            }
            // Only root methods get a target name. Nested methods keep whatever target name they
            // were built with, and the processor writes a value to a named column only when the
            // target name is non-null.
            method.setTargetName(adtRow.ident());
            method.setOriginScriptLine(adtRow.rowNum());
            // Registering the target name lets later rows that use this ident as a temp column
            // look up its origin column in dfsBuild.
            dcContext.getMethodTargetName2Method().put(adtRow.ident(), method);
            // 目标列重名处理
            if(dcContext.getTargetColNameCol().contains(adtRow.ident())){
                throw new OutputColConflictException();
            }else{
                dcContext.getTargetColNameCol().add(adtRow.ident());
            }
        }
        return dcContext.getMethods();
    }

    /**
     * 递归构建方法树，返回根方法的签名
     * @param adtMethod
     * @param dcContext
     * @param line
     * @return
     */
    private static String dfsBuild(ADTMethod adtMethod, DCContext dcContext, Integer line) throws SemanticParseException {
        // Column references and nested-method signs share dependencyColNames in parameter order,
        // with a matching entry in dependencyTypes; literals go to arguments. Example: f(g(x),
        // "1") builds g first, then f with dependencies [sign of g], types [METHOD_SIGN] and
        // arguments ["1"].
        List<String> dependencyColNames = new ArrayList<>();
        List<String> arguments = new ArrayList<>();
        List<DependencyTypeEnum> dependencyTypes = new ArrayList<>();
        // The origin column comes from the last parameter that supplies one, so in h(a, b) with
        // both as origin columns it ends up as b. It stays null when no parameter supplies one.
        String originDependencyColName = null;
        int size = adtMethod.params().size();
        for(int i = 0; i != size; i++){
            ADTParam adtParam = adtMethod.params().apply(i);
            if(adtParam instanceof ADTCol){
                String ident = ((ADTCol) adtParam).ident();
                dependencyColNames.add(ident);
                dependencyTypes.add(DependencyTypeEnum.COL_NAME);
                if(dcContext.isOriginCol(ident)){
                    // 依赖来源于源数据
                    originDependencyColName = ident;
                }else if(dcContext.isTempCol(ident)){
                    // 依赖来源自临时列
                    AbstractDCMethod method = dcContext.getMethodTargetName2Method().get(ident);
                    // 设置来源于target的原始列
                    originDependencyColName = method.getOriginColName();
                }
            }else if(adtParam instanceof ADTArg){
                arguments.add(((ADTArg) adtParam).arg());
            }else if(adtParam instanceof ADTMethod){
                // Children are built and appended before their parent, so the method list always
                // places a dependency before its user. The script row is passed down so that
                // nested methods report the same line.
                String methodSign = dfsBuild((ADTMethod)adtParam, dcContext, line);
                dependencyColNames.add(methodSign);
                dependencyTypes.add(DependencyTypeEnum.METHOD_SIGN);
                AbstractDCMethod dependencyMethod = dcContext.getMethodSign2Method().get(methodSign);
                originDependencyColName = dependencyMethod.getOriginColName();
            }
        }
        // 依赖列名语义检查
        MethodFactory.checkDependencyColNameExist(dependencyColNames, dcContext);
        // 方法构造
        AbstractDCMethod actualMethod = MethodFactory.buildMethod(adtMethod.method(), dependencyColNames, arguments);
        // 依赖列名长度检查
        MethodFactory.checkDependencyLength(actualMethod, dependencyColNames.size());
        // 参数检查
        MethodFactory.checkArguments(actualMethod, arguments);
        // 设置行号
        actualMethod.setOriginScriptLine(line);
        // 设置来源数据
        actualMethod.setOriginColName(originDependencyColName);
        // 设置依赖列中各项的类型，运行时据此取依赖数据
        actualMethod.setDependencyTypes(dependencyTypes);
        actualMethod.init();
        // Identical calls built in the same millisecond get the same sign; the method's place in
        // the list is appended so that each method keeps its own map entry and value.
        if(dcContext.getMethodSign2Method().containsKey(actualMethod.getSign())){
            // Example: if the list already holds 3 methods, a clashing sign s becomes s_3.
            actualMethod.setSign(actualMethod.getSign() + "_" + dcContext.getMethods().size());
        }
        // Position in this list is the order in which DCProcessService executes the methods.
        dcContext.getMethods().add(actualMethod);
        dcContext.getMethodSign2Method().put(actualMethod.getSign(), actualMethod);
        dcContext.getOriginColUsed().add(originDependencyColName);
        return actualMethod.getSign();
    }

}
