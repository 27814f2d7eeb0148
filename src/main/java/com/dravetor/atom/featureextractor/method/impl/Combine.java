/*
 * Crosses its input columns into combined string values. apply validates the dependencies and
 * hands all of them to FeatureUtils.cartesian with "-" as the separator. Any value type and pair
 * inputs are accepted, and checkArgs takes no arguments.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.featureextractor.utils.FeatureUtils;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

public class Combine extends TransferMethod {
	public static final String name = "Combine";
	private static final boolean requireDependencyLength = false;
	@SuppressWarnings("all")
	private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
		add(TypeTransfer.getAllTypeCluster());
	}};

	private static Class targetType = String.class;

	public CheckResult checkArgs(List<String> args){
		return Checker.checkEmpty(args);
	};

	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow){
		if (!isValid(dependencies, shouldThrow, -1)) {
			return null;
		}

		// Unlike the base class, this uses every dependency list, not only the first, and
		// applyForOne is never called on this path.
		return FeatureUtils.cartesian(dependencies,"-");
	}

	public Object applyForOne(Object i){
		// do nothing
		return null;
	};
	public String getName(){
		return name;
	};

	public Class getTargetType(){
		return targetType;
	};
	public boolean getRequireDependencyLength(){
		return requireDependencyLength;
	};
	public List<List<Class>> getRequireDependencyTypes(){
		return requireDependencyTypes;
	};
	public boolean acceptPair(){
		return true;
	}
	public List<String> getDependencyMethodBlackList(){
		return new ArrayList<>();
	};
}
