/*
 * Wraps each numeric input as a continuous feature node that carries the value and a hashed
 * feature index. After validating with a required length of 1, apply returns a cached node list
 * for those dependencies, or builds one through _apply and stores it. Pair inputs get one index
 * per key, while plain inputs share a single index derived from the target name. Split results are
 * blacklisted as a dependency source, and the bucket size is fixed at 1.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.feature.ContinuousFeatureNode;
import com.dravetor.atom.featureextractor.feature.FeatureNode;
import com.dravetor.atom.featureextractor.method.FeatureMethod;
import com.dravetor.atom.featureextractor.utils.MurmurHash;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LRUMap;

import scala.Tuple2;

/**
 * 该方法负责创造连续特征
 */
public class Continuous extends FeatureMethod {
	public static final String name = "Continuous";
	public static final boolean requireDependencyLength = true;
	static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
		add(TypeTransfer.getNumberCluster());
	}};
	private static final List<String> dependencyMethodBlackList = new ArrayList<String>() {{
		add(Split.name);
	}};

	private List<Object> _apply(List<Object> dependency) {
		List<Object> res = new ArrayList<Object>(dependency.size());
		for(Object i:dependency){
			Double value ;
			long index;
			// For a pair ("red", 2.5) under the target name c, the index is the hash of "c_red",
			// so each key becomes its own feature with 2.5 as its value. Without pairs, every row
			// shares the hash of c.
			if (isPair()) {
				value = ((Number)(((Tuple2<String, Number>) i)._2())).doubleValue();
				String key = ((Tuple2<String, Object>) i)._1();
				index = MurmurHash.hash64(getTargetName() + "_"+ key);
			} else {
				value = ((Number)i).doubleValue();
				index = MurmurHash.hash64(getTargetName());
			}

			FeatureNode thisNode = new ContinuousFeatureNode(getTargetName(),
					getSlot(),
					index,
					value,
					featureIdOffset);
			res.add(thisNode);
		}
		return res;
	}

	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow){
		// 若长度不为1 视为错误
		if (!isValid(dependencies, shouldThrow, 1)) {
			return null;
		}
		// The cache is keyed by the dependencies list itself, and a hit returns the very list
		// stored earlier. A caller that modifies the result therefore also changes what later
		// calls get back.
		LRUMap cache = getOrCreateTLCache();
		List<Object> cacheRes = (List<Object>) cache.get(dependencies);
		if (cacheRes == null) {
			cacheRes = _apply(dependencies.get(0));
			cache.put(dependencies,cacheRes);
		}
		return cacheRes;
	};
	// do nothing
	public void beforeApply() {

	}

	public CheckResult checkArgs(List<String> args){
		return Checker.checkEmpty(args);
	};
	public String getName(){
		return name;
	};

	public boolean getRequireDependencyLength(){
		return requireDependencyLength;
	};
	public List<List<Class>> getRequireDependencyTypes(){
		return requireDependencyTypes;
	};
	public boolean isContinuous(){
		return true;
	};
	public List<String> getDependencyMethodBlackList(){
		return dependencyMethodBlackList;
	};

	/**
	 * Continuous features occupy a single bucket; setBucketSize below ignores its argument.
	 */
	public long getBucketSize(){
		return 1;
	};
	public void setBucketSize(long _bucketSize) {

	}
}
