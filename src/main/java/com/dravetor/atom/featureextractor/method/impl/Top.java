/*
 * Sorts one numeric column in descending order, or a column of (key, number) Tuple2 pairs by their
 * number, and returns the first N entries, where N is the single argument. checkArgs requires N to
 * be a positive integer, and apply parses it again from getArgs. beforeApply must run before the
 * target type is read, because it changes that type to the type of the first dependency. The sort
 * reorders the caller's dependency list in place.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

import scala.Int;
import scala.Tuple2;

public class Top extends TransferMethod {
   /*
   * 取排序前n
   * TopN:N
   * N: INT
   * 支持类型: 数值类型
   * */
   public final static String name = "Top";
   private final static boolean requireDependencyLength = true;
   private final static List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){
     {
         // One dependency, which may be any type in the numeric group.
         add(TypeTransfer.getNumberCluster());
     }
   };
   /**
    * Int is only the starting value. The field is per instance, because beforeApply overwrites it.
    */
   private Class targetType = Int.class;


   @Override
   public CheckResult checkArgs(List<String> args){
       // Exactly one argument is required before the parse is attempted.
       CheckResult res = Checker.checkLength(args, 1);
        if(res.isSuccess()){
            try{
                // 参数为1个正整数
                int size = Integer.valueOf(args.get(0));
                // Zero and negative values are sent to the same catch as text that is not a
                // number. For example, "0" and "abc" both fail, while "5" passes.
                if(size <= 0){
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException ex){
                res.setSuccess(false);
                res.setMsg("参数请使用非零正整数");
            }
        }
        return res;
   }

   @Override
   public void beforeApply(){
       // 设定目标类型为依赖特征类型
       if(!getDependencyTypes().isEmpty()){
           // For example, a Double column makes the output type Double, since Top returns the
           // input's own values.
           targetType = getDependencyTypes().get(0);
       }
   }

    @Override
    public Object applyForOne(Object i) {
        return null;
    }

    /**
     *
     * 使用apply，否则需重写applyForOne，判断类型是否合法。
     * 按值降序排序后取前n个。
     */
    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if(!isValid(dependencies, shouldThrow, -1)){
            return null;
        }
        if(CollectionUtils.isEmpty(dependencies) || CollectionUtils.isEmpty(dependencies.get(0))){
            return null;
        }
        // 参数为1个正整数
        int requireSize = Integer.valueOf(getArgs().get(0));
        List<Object> dependency = dependencies.get(0);
        // pair时按value降序排序
        if(isPair()){
            // isPair decides whether elements are Tuple2 pairs or bare Numbers. A wrong guess
            // makes the casts below throw ClassCastException.
            Collections.sort(dependency, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Tuple2<String,Number> pair1 = (Tuple2<String, Number>) o1;
                    Tuple2<String, Number> pair2 = (Tuple2<String, Number>) o2;
                    // Values are compared as doubles so that mixed Number subclasses order
                    // correctly. The comparison is negated to give descending order.
                    return -Double.valueOf(pair1._2.doubleValue()).compareTo(Double.valueOf(pair2._2.doubleValue()));
                }
            });
        } else {
            Collections.sort(dependency, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    Number v1 = (Number) o1;
                    Number v2 = (Number) o2;
                    return -Double.valueOf(v1.doubleValue()).compareTo(Double.valueOf(v2.doubleValue()));
                }
            });
        }
        // N is capped at the column length. For example, N = 5 over 3 values returns all 3.
        int realSize = requireSize < dependency.size() ? requireSize : dependency.size();
        // The subList is copied because it is only a view over the sorted input list.
        return new ArrayList<>(dependency.subList(0, realSize));
    }

   @Override
    public String getName() {
        return name;
    }

    @Override
    public Class getTargetType(){
       return targetType;
    }

    @Override
    public boolean getRequireDependencyLength(){
       return requireDependencyLength;
   }

    @Override
    public List<List<Class>> getRequireDependencyTypes() {
        return requireDependencyTypes;
    }
}
