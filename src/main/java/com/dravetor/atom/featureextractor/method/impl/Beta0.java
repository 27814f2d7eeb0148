/*
 * Produces a constant feature: once its dependencies pass validation, apply ignores their values
 * and returns a list holding the single integer 1. checkArgs accepts only an empty argument list.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;

import java.util.ArrayList;
import java.util.List;

import scala.Int;

public class Beta0 extends TransferMethod {
	public static final String name = "Beta0";
	private static final boolean requireDependencyLength = true;
	@SuppressWarnings("all")
	private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {};

	private static Class targetType = Int.class;
	@SuppressWarnings("all")
	private List<String> featureNames = new ArrayList<>();

	public CheckResult checkArgs(List<String> args){
		return Checker.checkEmpty(args);
	};
	/**
	 * Never reached through apply, which is overridden below and does not call it.
	 */
	public Object applyForOne(Object i){
		// do nothing
		return null;
	};

	@Override
	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
		if (!isValid(dependencies, shouldThrow, -1)) {
			return null;
		}

		List<Object> res = new ArrayList<Object>(1);
		// The result has length 1 whatever the dependency length; three input rows still give [1].
		res.add(1);
		return res;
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
}
