/*
 * Turns raw rows into model instances by running the configured methods over each row in order. A
 * row is widened into one single-value list per column and padded to the size of the column index
 * map. A TransferMethod's result replaces its target column for later methods, feature methods add
 * feature nodes, the label method sets the label, and comment methods add comments. Reporting uses
 * per-thread arrays sized by initExecutionContext, which must run on a thread before any row is
 * processed there with reporting on. getInstanceResult fills those arrays per method, and
 * produceReportMOs reads them to build ReportMO entries.
 */
package com.dravetor.atom.featureextractor.processor;

import com.dravetor.atom.featureextractor.FEContext;
import com.dravetor.atom.featureextractor.enumeration.SceneEnum;
import com.dravetor.atom.featureextractor.exception.InvalidConfigurationException;
import com.dravetor.atom.featureextractor.exception.InvalidDependencyException;
import com.dravetor.atom.featureextractor.exception.MethodApplyException;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.method.BaseMethod;
import com.dravetor.atom.featureextractor.method.CommentMethod;
import com.dravetor.atom.featureextractor.method.FeatureMethod;
import com.dravetor.atom.featureextractor.method.IdMethod;
import com.dravetor.atom.featureextractor.method.LabelMethod;
import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.method.impl.Continuous;
import com.dravetor.atom.featureextractor.method.impl.Discrete;
import com.dravetor.atom.featureextractor.processor.ReportMO.ErrorReason;
import com.dravetor.atom.featureextractor.processor.ReportMO.ResultType;
import com.dravetor.atom.featureextractor.utils.ThreadLocalSerializable;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.spark.sql.Row;

import static com.dravetor.atom.featureextractor.processor.ReportMO.ERROR_RESULT_TYPE_MAPPING;

public class Processor implements Serializable{
    /**
     * Holds one reusable dependency list per thread. buildDependencies clears and refills it, so a
     * returned list is valid only until the next call on the same thread.
     */
    private static ThreadLocalSerializable<List<List<Object>>> cacheTL = new ThreadLocalSerializable<>();

    /**
     * Per thread, slot i holds method i's last result here and its outcome in inlineResults. Both
     * are written only when reporting is on.
     */
    private static ThreadLocal<Object[]> methodResults = new ThreadLocal<>();
    private static ThreadLocal<ResultType[]> inlineResults = new ThreadLocal<>();
    /**
     * A single column-name array shared by all threads: the origin columns, then each method's
     * target name in method order. Each initExecutionContext call replaces it.
     */
    private static String[] inlineSchemas;

    private static ThreadLocal<BufferedReader> bf = new ThreadLocal<>();

    public static synchronized void initExecutionContext(FEContext fecontext) {
    	methodResults.set((new Object[fecontext.getMethods().size()]));
    	inlineResults.set(new ResultType[fecontext.getMethods().size()]);
        int originSize = fecontext.getOriginCol().size();
        int methodSize = fecontext.getMethods().size();
        // Example: origin columns [a, b] and methods with targets [x, y, z] give [a, b, x, y, z],
        // which matches the value order that setExecutionResult builds.
        inlineSchemas = new String[originSize + methodSize];
        for (int i = 0; i < originSize; i++) {
            inlineSchemas[i] = fecontext.getOriginCol().get(i);
        }
        for (int i = originSize; i < originSize + methodSize; i++) {
            inlineSchemas[i] = fecontext.getMethods().get(i - originSize).getTargetName();
        }
        // When original text is required, each Discrete method is told to keep it; other method
        // types are left unchanged.
        if (fecontext.getRequireOrigintext()) {
            for (BaseMethod bm : fecontext.getMethods()) {
                if (bm instanceof Discrete) {
                    ((Discrete)bm).preserveOriginText();
                }
            }
        }
    }
    
    /**
     * Runs afterApply on every method, whether or not any row was processed.
     */
    public static synchronized void clearExecutionContext(FEContext feContext) {
    	for (BaseMethod method : feContext.getMethods()) {
        	method.afterApply();
        }
    }
    
    protected static List<List<Object>> buildDependencies(List<List<Object>> row, BaseMethod method) {
    	List<List<Object>> cacheRes = cacheTL.get();
    	if (cacheRes == null) {
    		cacheRes = new ArrayList<>(10);
    		cacheTL.set(cacheRes);
    	}
    	// The list is cleared and refilled instead of being reallocated for each call.
    	// Dependencies appear in the method's index order, and a padded column is added as null.
    	cacheRes.clear();
        List<Integer> depIndices = method.getDependencyIndices();
        for (Integer colIndex : depIndices) {
             cacheRes.add(row.get(colIndex));
        }
        return cacheRes;
    }

    /**
     * Runs every row with no report plugin, so no ReportMOs are built and the scene check of the
     * three-argument processRow is skipped.
     */
    public static List<InstanceResult> process(List<List<Object>> rows, FEContext context, SceneEnum scene) {
    	List<InstanceResult> instances = new ArrayList<>(rows.size());
        for (List<Object> row : rows) {
            instances.add(processRow(row, context, scene, null));
        }
        return instances;
    }
    
    /**
     * Spark Row cells are copied by position into single-value columns, then padded with null up
     * to the size of the column index map so that method targets have slots.
     */
    public static InstanceResult processRow(Row _row, FEContext context, SceneEnum scene, ReportSwitchPlugin report) throws MethodApplyException {
    	int actualRowSize = context.getColIndexMap().size();
        List<List<Object>> actualRow = new ArrayList<>(actualRowSize);
        for (int i = 0; i < _row.size(); i++) {
            List<Object> col = Lists.newArrayListWithCapacity(1);
            col.add(_row.get(i));
            actualRow.add(col);
        }
        for (int i = actualRow.size(); i < actualRowSize; i++) {
            actualRow.add(null);
        }
        return getInstanceResult(context, actualRow, scene, report);
    }

    /**
     * Without a report plugin only prediction is accepted; any other scene throws
     * IllegalArgumentException before any method runs.
     */
    public static InstanceResult processRow(List<Object> _row, FEContext context,
                                            SceneEnum scene)
            throws MethodApplyException, IllegalArgumentException {
        if (scene.equals(SceneEnum.PREDICTING)) {
            return processRow(_row, context, scene, null);
        } else {
            throw new IllegalArgumentException("Training scene should define report statistic.");
        }
    }

    /**
     * Same widening as the Row overload, but for a plain list. A null cell becomes a column
     * holding one null, unlike a padded column, which is itself null.
     */
    public static InstanceResult processRow(List<Object> _row, FEContext context, SceneEnum scene, ReportSwitchPlugin report) throws MethodApplyException {
        int actualRowSize = context.getColIndexMap().size();
        List<List<Object>> actualRow = new ArrayList<>(actualRowSize);
        for (Object i : _row) {
            List<Object> col = new ArrayList<>(1);
            col.add(i);
            actualRow.add(col);
        }
        for (int i = actualRow.size(); i < actualRowSize; i++) {
            actualRow.add(null);
        }
        return getInstanceResult(context, actualRow, scene, report);
    }

    private static InstanceResult getInstanceResult(FEContext context, List<List<Object>> actualRow, SceneEnum scene, ReportSwitchPlugin reportSwitchPlugin) {
        // Reporting is decided once per row. When it is off, the per-thread arrays are neither
        // read nor written.
        boolean report = reportSwitchPlugin != null && reportSwitchPlugin.commitReport();
        Instance rowInstance = new Instance();
        List<BaseMethod> methods = context.getMethods();
        boolean success = true;
        InstanceStats instanceStats = new InstanceStats();
        // Set when the label is missing in a scene other than prediction; the row then yields no
        // instance.
        boolean invalidLabelScene = false;
        for (int idx = 0; idx < methods.size(); idx++) {
            BaseMethod method = methods.get(idx);
            List<List<Object>> dependencies = buildDependencies(actualRow, method);
            Object methodRes = null;
            try {
                // beforeApply sits inside the try, so a failure there is counted like a failure in
                // apply, and afterApply still runs.
                method.beforeApply();
                methodRes = method.apply(dependencies, scene != SceneEnum.PREDICTING);
                if (report) {
                    inlineResults.get()[idx] = ResultType.SUCCESS;
                }
            } catch (InvalidDependencyException ide) {
                // Each failure counts one invalid node for its reason, records the matching
                // ResultType when reporting, and clears success. methodRes stays null.
                instanceStats.incNumOfInvalidNode(ErrorReason.INVALID_DEPENDENCY);
                if (report) {
                    inlineResults.get()[idx] = ResultType.ERROR_INVALID_DEPENDENCY;
                }
                success = false;
            } catch (com.dravetor.atom.featureextractor.exception.ClassCastException | ClassCastException cce) {
                instanceStats.incNumOfInvalidNode(ErrorReason.INVALID_CLASSCAST);
                if (report) {
                    inlineResults.get()[idx] = ResultType.ERROR_INVALID_CLASSCAST;
                }
                success = false;
            } catch (InvalidConfigurationException ice) {
                instanceStats.incNumOfInvalidNode(ErrorReason.INVALID_CONFIGURATION);
                if (report) {
                    inlineResults.get()[idx] = ResultType.ERROR_INVALID_CONFIGURATION;
                }
                success = false;
            } catch (Throwable th) {
                instanceStats.incNumOfInvalidNode(ErrorReason.UNKNOWN_ERROR);
                if (report) {
                    inlineResults.get()[idx] = ResultType.ERROR_UNKNOWN;
                }
                success = false;
            } finally {
                method.afterApply();
            }

            // A failed TransferMethod writes nothing, so its target column keeps its earlier
            // value, which is null for a padded column.
            if (method instanceof TransferMethod) {
                if (methodRes != null) {
                    Integer targetIndex = context.getColIndexMap().get(method.getTargetName());
                    actualRow.set(targetIndex,  (List<Object>) methodRes);
                }
            } else if (method instanceof FeatureMethod) {
                if (methodRes != null) {
                    List<FeatureNode> resNodes = (List<FeatureNode>) methodRes;
                	rowInstance.addFeatures(resNodes);
                	// Nodes are counted by method type. A FeatureMethod that is neither Discrete
                	// nor Continuous throws outside the per-method try, and the exception
                	// propagates out of processRow.
                	if (method instanceof Discrete) {
                		instanceStats.incNumOfDiscreteNodeBy(resNodes.size());
                	} else if (method instanceof Continuous) {
                		instanceStats.incNumOfContinuousNodeBy(resNodes.size());
                	} else {
                		throw new RuntimeException("Invalid feature method: " + method.getName());
                	}
                }
            } else if (method instanceof LabelMethod) {
                List<String> labels = (List<String>) methodRes;
                // A null list, an empty list or a null first entry means there is no label.
                // Prediction keeps the instance with a null label, while training and any other
                // scene drop it. Only the first label is used.
                if (labels == null || labels.isEmpty() || labels.get(0) == null) {
                    if (scene.equals(SceneEnum.TRAINING)) {
                        invalidLabelScene = true;
                    } else if (scene.equals(SceneEnum.PREDICTING)) {
                        rowInstance.setLabel(null);
                    } else {
                        invalidLabelScene = true;
                    }
                } else {
                    rowInstance.setLabel(labels.get(0));
                }
            } 
            else if (method instanceof IdMethod) {
            	// id results are not kept in the instance
            }
            else if (method instanceof CommentMethod) {
            	rowInstance.addComment(methodRes);
            }
            
            if (report) {
                // Failed methods are stored as null, which setExecutionResult prints as the text
                // null.
                methodResults.get()[idx] = methodRes;
            }
        }

        // Reports are built from the success flag as it stands before a missing label overrides it
        // below.
        List<ReportMO> rmos = produceReportMOs(
                context, reportSwitchPlugin, instanceStats, actualRow, success);

        InstanceResult instanceResult = new InstanceResult(null, rmos, instanceStats, success);
        if (invalidLabelScene) {
            instanceResult.setInstance(null);
            instanceResult.setSuccess(false);
        } else {
            instanceResult.setInstance(rowInstance);
        }

        return instanceResult;
    }

    /**
     * Builds one string per inlineSchemas entry. Each origin column's values are joined by tabs,
     * or give null when the column is absent, and these are followed by String.valueOf of each
     * method's result. Example: an origin column holding [3, x] becomes 3 and x separated by a
     * tab.
     */
    private static void setExecutionResult(FEContext context, List<List<Object>> actualRow, List<String> inlineValues, Object[] methodResults) {
    	int originSize = context.getOriginCol().size();
        for (int i = 0; i < originSize; i++) {
            List<Object> col = actualRow.get(i);
            if (col == null) {
                inlineValues.add("null");
            } else {
                List<String> newCol = new ArrayList<>();
                for (int j = 0; j < col.size(); j++) {
                    newCol.add(String.valueOf(col.get(j)));
                }
                inlineValues.add(StringUtils.join(newCol, "\t"));
            }
        }
        for (int i = 0; i < context.getMethods().size(); i++) {
        	inlineValues.add(String.valueOf(methodResults[i]));
        }
    }

    /**
     * Returns null when reporting is off, when a successful row is not collected, or when a failed
     * row has no enabled error reason. Otherwise it returns ReportMOs that share one inlineValues
     * list and the inlineSchemas array.
     */
    protected static List<ReportMO> produceReportMOs(FEContext context, ReportSwitchPlugin reportSwitchPlugin,
                                               InstanceStats instanceStats, List<List<Object>> actualRow, boolean success) {
        if (null != reportSwitchPlugin && reportSwitchPlugin.commitReport()) {
        	List<ReportMO> rmos = null;
            List<BaseMethod> methods = context.getMethods();
            // For a successful row every method gets a success entry. The last argument is the
            // 1-based position of the method's column in inlineSchemas; for example, with 2 origin
            // columns, method 0 is at position 3.
            if (success && reportSwitchPlugin.getCollectNormalCase()) {
            	ArrayList<String> inlineValues = new ArrayList<>();
            	setExecutionResult(context, actualRow, inlineValues, methodResults.get());
            					
    			rmos = new ArrayList<>();
    			int originSize = context.getOriginCol().size();
    			for (int i = 0 ; i < methods.size(); i++) {
    				ReportMO rm = new ReportMO(null, methods.get(i).getName(),
    						methods.get(i).getDependency(),
    						methods.get(i).getTargetName(), 
    						inlineSchemas,
    						inlineValues,
    						true,
    						i + originSize + 1);
    				rmos.add(rm);
    			}

            } else if (!success) {
            	boolean errorToCollect = false;
            	// A failed row is reported only if some reason enabled for collection has a count
            	// above zero.
            	for (ErrorReason er : instanceStats.getNumOfInvalidNodeMap().keySet()) {
            		if (reportSwitchPlugin.getCollectAbnormalCase(er)) {
            			if (instanceStats.getNumOfInvalidNode(er) > 0) {
            				errorToCollect = true;
            				break;
            			}
            		}
            	}
            	
            	if (errorToCollect) {
                	ArrayList<String> inlineValues = new ArrayList<>();
                	setExecutionResult(context, actualRow, inlineValues, methodResults.get());
                					
        			rmos = new ArrayList<>();
        			int originSize = context.getOriginCol().size();
        			// Only methods whose recorded outcome maps to an error reason that is enabled
        			// get an entry, so successful methods and disabled reasons are left out.
        			// Positions follow the same rule as for successful rows.
        			for (int i = 0 ; i < inlineResults.get().length; i++) {
        				if (ERROR_RESULT_TYPE_MAPPING.containsKey(inlineResults.get()[i])
        						&& reportSwitchPlugin.getCollectAbnormalCase(ERROR_RESULT_TYPE_MAPPING.get(inlineResults.get()[i]))) {
        					ReportMO rm = new ReportMO(inlineResults.get()[i],
            						methods.get(i).getName(),
            						methods.get(i).getDependency(),
            						methods.get(i).getTargetName(), 
            						inlineSchemas,
            						inlineValues,
            						false,
            						i + originSize + 1);
            				rmos.add(rm);
        				}
        			}
            	}
            }
            return rmos;

        } else {
            return null;
        }
    }
}
