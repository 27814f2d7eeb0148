/*
 * Turns each input value into a discrete feature node identified by the 64-bit MurmurHash of its
 * string form. After validating with a required length of 1, apply reuses a cached node list for
 * the same dependencies or builds one through _apply. checkArgs both validates and configures: an
 * optional single argument becomes the bucket size, and without one the default of 1024 stays.
 * After preserveOriginText is called, newly built nodes also keep the text that was hashed.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.feature.DiscreteFeatureNode;
import com.dravetor.atom.featureextractor.method.FeatureMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.featureextractor.utils.MurmurHash;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.map.LRUMap;

/**
 * 该方法负责创造离散特征
 */
public class Discrete extends FeatureMethod {
	public static final String name = "Discrete";
	private boolean preserveOriginText = false;
	public static final boolean requireDependencyLength = true;
	static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
		add(TypeTransfer.getAllTypeCluster());
	}};
	/**
	 * This bucket size is used when checkArgs receives no argument.
	 */
	private static final long DISCRETE_DEFAULT_BUCKET_SIZE = 1024;
	protected long bucketSize = DISCRETE_DEFAULT_BUCKET_SIZE;

	private List<Object> _apply(List<Object> _dependencies) {
		List<Object> res = new ArrayList<Object>(_dependencies.size());

		for(Object i:_dependencies){
			// The same text always produces the same hash, so rows with equal string forms map to
			// the same feature.
			String originText = FeatureUtils.object2String(i);
			DiscreteFeatureNode thisNode;
			if (preserveOriginText) {
				thisNode = new DiscreteFeatureNode(getTargetName(),
						getSlot(),
						MurmurHash.hash64(originText),
						featureIdOffset,
						bucketSize,
						originText);
			} else {
				thisNode = new DiscreteFeatureNode(getTargetName(),
						getSlot(),
						MurmurHash.hash64(originText),
						featureIdOffset,
						bucketSize);
			}

			res.add(thisNode);
		}
		return res;
	}

	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow){
		if (!isValid(dependencies, shouldThrow, 1)) {
			return null;
		}

		// Cached lists are returned as they are, so nodes built before preserveOriginText was
		// called keep no text when served from the cache.
		LRUMap cache = getOrCreateTLCache();
		List<Object> cacheRes = (List<Object>) cache.get(dependencies);
		if (cacheRes == null) {
			cacheRes = _apply(dependencies.get(0));
			cache.put(dependencies,cacheRes);
		}
		return cacheRes;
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
	// do nothing
	public void beforeApply() {

	}

	public CheckResult checkArgs(List<String> args){
		// At most one argument is allowed, and checkLength rejects more. A valid argument is
		// parsed and applied to bucketSize right here, so checking also changes this object's
		// state.
		if (args.size() > 0) {
			CheckResult checkResult = Checker.checkLength(args,1);
			if (checkResult.isSuccess()) {
				try {
					// A non-numeric value such as "abc" makes Long.valueOf throw
					// NumberFormatException. The exception is caught below and turned into a
					// failed result, and bucketSize keeps its earlier value.
					setBucketSize(Long.valueOf(args.get(0)));
				} catch(Exception e) {
					checkResult.setSuccess(false);
					e.printStackTrace();
					checkResult.setMsg(String.format("Discrete参数有误,原因[%s]",e.getMessage()));
				}
			}
			return checkResult;
		}

		return Checker.checkEmpty(args);
	};
	public boolean isDiscrete() {
		return true;
	}

	public void setBucketSize(long _bucketSize) {
		this.bucketSize = _bucketSize;
	}
	public long getBucketSize() {
		return this.bucketSize;
	}
	/**
	 * This switch only turns on; no method here turns it back off.
	 */
	public void preserveOriginText() {
		this.preserveOriginText = true;
	}
}
