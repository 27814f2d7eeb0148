/*
 * Splits every string in one dependency column into words with the Jieba segmenter in SEARCH mode,
 * and returns all the words as one flat list. The output is not aligned with the input, because
 * one string can yield many words. The remaining methods report the fixed settings: a single
 * String input, a String output, no arguments, a blacklisted SplitByKey dependency and no pair
 * input.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;
import com.huaban.analysis.jieba.JiebaSegmenter;
import com.huaban.analysis.jieba.SegToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WordSeg extends TransferMethod {
   /*
   * 支持类型:
   *    String
   * */
   private Logger logger = LoggerFactory.getLogger(WordSeg.class);

   public final static String name = "WordSeg";
   private final static boolean requireDependencyLength = true;
   private final static List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>(){
        {
            // A single dependency of type String.
            add(TypeTransfer.getByOne(String.class));
        }
   };
   private final static List<String> dependencyMethodBlackList = new ArrayList<String>(){
        {
            add(SplitByKey.name);
        }
   };

   private static Class targetType = String.class;
   /**
    * One segmenter per WordSeg instance, reused for every string.
    */
   private JiebaSegmenter segmenter = new JiebaSegmenter();

   @Override
   public CheckResult checkArgs(List<String> args){
       // No arguments are accepted.
       return Checker.checkEmpty(args);
   }


    @Override
    public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
        if(!isValid(dependencies, shouldThrow, -1)){
            return null;
        }
        // A missing or empty column gives null, not an empty list.
        if(CollectionUtils.isEmpty(dependencies) || CollectionUtils.isEmpty(dependencies.get(0))){
            return null;
        }
        List<String> segList = new ArrayList<>();
        for(Object ele: dependencies.get(0)){
            // SEARCH mode also cuts long words into shorter sub-words, so the output can hold
            // overlapping tokens.
            List<SegToken> tokenList = segmenter.process((String)ele, JiebaSegmenter.SegMode.SEARCH);
            for(SegToken segToken: tokenList){
                segList.add(segToken.word);
            }
        }
        // The list is copied into a new List<Object> to match the return type.
        return new ArrayList<>(segList);
    }

    /**
     * 分词由apply完成，此处不使用
     */
    public Object applyForOne(Object i) {
        return null;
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

    @Override
    public List<String> getDependencyMethodBlackList(){ return dependencyMethodBlackList;}

    /**
     * Pair-shaped input is not accepted.
     */
    public boolean acceptPair() {return false;}

}
