/*
 * Runs a preview of the configured methods over each row and turns every method's inputs and
 * output into strings grouped by script line. getPrerunResult gets the output variables, script
 * lines, input tokens and column types from PreRunUtils, runs every row through getAllPreResult,
 * and passes it all to PreRunUtils.buildPreRunResult. Each row is widened into one single-value
 * list per column, and then the methods run in order. A TransferMethod's result is written back
 * into its target column, so later methods read it. A failing TransferMethod leaves an error
 * marker in that column instead, and the marker stops the methods that read it.
 */
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.FEContext;
import com.dravetor.atom.featureextractor.enumeration.SceneEnum;
import com.dravetor.atom.featureextractor.exception.InvalidConfigurationException;
import com.dravetor.atom.featureextractor.exception.InvalidDependencyException;
import com.dravetor.atom.featureextractor.method.BaseMethod;
import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.featureextractor.utils.PreRunUtils;
import com.dravetor.nodesdk.error.ErrorLevel;
import com.dravetor.nodesdk.prerun.InputToken;
import com.dravetor.nodesdk.prerun.NodeError;
import com.dravetor.nodesdk.prerun.PrerunResult;
import com.dravetor.prophet.core.element.Table;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreRunProcessor {
    private static final Logger logger = LoggerFactory.getLogger(PrerunResult.class);

    /**
     * Returns one InstanceResult per input row, in row order. Rows are independent because each
     * one gets its own widened copy of the columns.
     */
    public static List<InstanceResult> getAllPreResult(
            List<List<Object>> rows, FEContext context, SceneEnum scene, List<String> outPutVariables) {
        List<InstanceResult> res = new ArrayList<>();
        for (List<Object> row : rows) {
            res.add(getLinePreResult(row, context, scene, outPutVariables));
        }
        return res;
    }

    private static InstanceResult getLinePreResult(List<Object> row, FEContext context,
                                                   SceneEnum scene, List<String> outPutVariables) {
        // Cells are wrapped by position, and the list is padded with null up to the size of the
        // column index map so that method target columns have a slot. Example: 3 input cells and a
        // map of size 5 give [[a],[b],[c],null,null].
        int actualRowSize = context.getColIndexMap().size();
        List<List<Object>> actualRow = new ArrayList<>(actualRowSize);
        for (int i = 0; i < row.size(); i++) {
            List<Object> col = Lists.newArrayListWithCapacity(1);
            col.add(row.get(i));
            actualRow.add(col);
        }
        for (int i = actualRow.size(); i < actualRowSize; i++) {
            actualRow.add(null);
        }
        return getInstanceResult(context, actualRow, scene, outPutVariables);
    }

    private static InstanceResult getInstanceResult(FEContext context, List<List<Object>> actualRow,
                                             SceneEnum scene, List<String> outPutVariables) {
        List<BaseMethod> methods = context.getMethods();
        InstanceStats instanceStats = new InstanceStats();
        PreRunInstance rowInstance = new PreRunInstance();
        // The last method's line number is taken as the number of script lines, so methods must be
        // ordered by line. res gets one bucket per line, indexed by line number minus one, and
        // collectMethodRes fills the buckets.
        int lineNums = methods.get(methods.size() - 1).getLineNum();
        List<List<List<String>>> res = new ArrayList<>(lineNums - 1);
        for (int i = 0; i < lineNums; i++) {
            res.add(new ArrayList<>());
        }
        boolean successFlag = true;
        for (int idx = 0; idx < methods.size(); idx++) {
            BaseMethod method = methods.get(idx);
            Object methodRes = null;
            // The dependency list comes from a per-thread cache in Processor and is overwritten by
            // the next buildDependencies call, so it is used only within this iteration.
            List<List<Object>> dependencies = Processor.buildDependencies(actualRow, method);
            try {
                // If any input already carries an error marker, the method is not applied and its
                // result becomes NEST_METHOD_ERROR. A TransferMethod passes that marker on to its
                // target column, so the block spreads down the chain.
                if (isDependenciesLegal(dependencies)) {
                    methodRes = method.apply(dependencies, scene != SceneEnum.PREDICTING);
                } else {
                    methodRes = Arrays.asList(PrerunError.NEST_METHOD_ERROR);
                }
            } catch (InvalidDependencyException ide) {
                logger.error("【PreRunProcessor】InvalidDependencyException:", ide);
                rowInstance.setErrorReason(ReportMO.ErrorReason.INVALID_DEPENDENCY);
                successFlag = false;
                methodRes = Arrays.asList(ReportMO.ErrorReason.INVALID_DEPENDENCY);
            }  catch (com.dravetor.atom.featureextractor.exception.ClassCastException
                | ClassCastException cce) {
                logger.error("【PreRunProcessor】ClassCastException:", cce);
                rowInstance.setErrorReason(ReportMO.ErrorReason.INVALID_CLASSCAST);
                successFlag = false;
                methodRes = Arrays.asList(ReportMO.ErrorReason.INVALID_CLASSCAST);
            } catch (Throwable th) {
                logger.error("【PreRunProcessor】unknown error:", th);
                rowInstance.setErrorReason(ReportMO.ErrorReason.UNKNOWN_ERROR);
                successFlag = false;
                methodRes = Arrays.asList(ReportMO.ErrorReason.UNKNOWN_ERROR);
            } finally {
                // afterApply runs whether apply succeeded, threw or was skipped.
                method.afterApply();
            }
            // Collection happens before the TransferMethod write below, so the dependency values
            // shown are the ones the method actually read.
            collectMethodRes(method, res, actualRow, methodRes, context, outPutVariables);
            if (method instanceof TransferMethod) {
                if (methodRes != null) {
                    // The target name must be a key of the column index map, because the looked-up
                    // index is unboxed for set.
                    Integer targetIndex = context.getColIndexMap().get(method.getTargetName());
                    actualRow.set(targetIndex,  (List<Object>) methodRes);
                }
            }
        }
        rowInstance.setPreRunRes(res);
        // The stats object is not filled in this method. Success is false if any method threw, but
        // a skipped nested method on its own leaves it true.
        InstanceResult instanceResult = new InstanceResult(null, null, instanceStats, successFlag);
        instanceResult.setInstance(rowInstance);
        return instanceResult;
    }

    private enum PrerunError {
        /**
         * toString returns the reason text instead of the constant name.
         */
        NEST_METHOD_ERROR("嵌套方法执行异常导致无法继续执行");

        private String reason;

        PrerunError(String reason) {
            this.reason = reason;
        }

        @Override
        public String toString() {
            return reason;
        }
    }

    /**
     * Scans every dependency; one that is null or starts with null is skipped, and the first
     * that starts with an error marker makes the dependencies illegal.
     */
    private static boolean isDependenciesLegal(List<List<Object>> dependencies) {
        // An empty dependency list counts as legal. An empty inner list throws from get(0), and
        // the caller's try turns that into UNKNOWN_ERROR.
        for (List<Object> dependency: dependencies) {
            if (dependency == null || dependency.get(0) == null) {
                continue;
            } else if (dependency.get(0) instanceof ReportMO.ErrorReason
                    || dependency.get(0) instanceof PrerunError) {
                return false;
            }
        }
        return true;
    }

    public static PrerunResult getPrerunResult(
            List<List<Object>> rows, FEContext feContext, SceneEnum scene) {
        List<NodeError> errors = new ArrayList<>();
        PrerunResult prerunResult = new PrerunResult();
        try {
            // Per-method failures are caught inside each row, so the catches below only see errors
            // from the PreRunUtils steps or from code outside the per-method try, such as
            // collectMethodRes.
            List<String> outPutVariables = PreRunUtils.getOutPutVariables(feContext);
            List<String> lineScript = PreRunUtils.getLineScript(feContext);
            List<List<InputToken>> inputTokens = PreRunUtils.getInputTokens(feContext, outPutVariables);
            List<List<Table.SchemaTerm>> classTypeCols = PreRunUtils.getClassType(feContext, outPutVariables);
            List<InstanceResult> result = PreRunProcessor.getAllPreResult(rows, feContext, scene, outPutVariables);
            prerunResult = PreRunUtils.buildPreRunResult(lineScript, outPutVariables, inputTokens, classTypeCols, result);
        } catch (InvalidConfigurationException ice) {
            // On failure the result holds a single error with the key preview. If
            // buildPreRunResult did not finish, the result is the empty PrerunResult created
            // above.
            NodeError nodeError = buildNodeError(ReportMO.ErrorReason.INVALID_CONFIGURATION.toString());
            errors.add(nodeError);
            logger.error("【PreRunProcessor】InvalidConfigurationException:", ice);
            prerunResult.setErrors(errors);
        } catch (Throwable th) {
            NodeError nodeError = buildNodeError(ReportMO.ErrorReason.UNKNOWN_ERROR.toString());
            errors.add(nodeError);
            logger.error("【PreRunProcessor】unknown error:", th);
            prerunResult.setErrors(errors);
        }
        return prerunResult;
    }

    private static void collectMethodRes(BaseMethod method, List<List<List<String>>> res,
                                         List<List<Object>> actualRow, Object methodRes,
                                         FEContext context, List<String> outPutVariables) {
        // Several methods on the same line share one bucket and append to it in run order.
        int methodResIndex = method.getLineNum() - 1;
        List<String> dependencyName = method.getDependency();
        List<Integer> dependencyIndices = method.getDependencyIndices();

        for (int i = 0; i < dependencyName.size(); i++) {
            if (context.getOriginCol().contains(dependencyName.get(i)) ||
                    outPutVariables.contains(dependencyName.get(i))) {
                List<String> temp =
                        transObject2String(actualRow.get(dependencyIndices.get(i)));
                res.get(methodResIndex).add(temp);
            }
        }

        // methodRes must be a List or null. Any other type throws ClassCastException here, outside
        // the per-method try, and the whole run ends in getPrerunResult's catch.
        List<String> temp =  transObject2String((List<Object>)methodRes);
        res.get(methodResIndex).add(temp);
    }

    private static List<String> transObject2String(List<Object> objects) {
        List<String> temp = new ArrayList<>();
        // A null column or result gives an empty list, and null elements are dropped, so the
        // output can be shorter than the input.
        if (objects == null) {
            return temp;
        }
        for (Object o : objects) {
            if (o != null) {
                // Dates use their own toString; all other values go through
                // FeatureUtils.object2String.
                if (o instanceof Date) {
                    temp.add(o.toString());
                } else {
                    temp.add(FeatureUtils.object2String(o));
                }
            }
        }
        return temp;
    }

    private static NodeError buildNodeError(String msg) {
        // Preview errors built here all use the fixed key preview and the level ERROR; only the
        // message varies.
        NodeError error = new NodeError();
        error.setKey("preview");
        error.setMessage(msg);
        error.setErrorLevel(ErrorLevel.ERROR.toString());
        return error;
    }
}
