/*
 * Computes, row by row, the whole number of days from the second date column to the first. apply
 * walks both java.sql.Date lists by index and keeps null where either side is null. Otherwise it
 * divides the millisecond difference by the length of a day. Pairs are not accepted, and Split
 * results are blacklisted as dependencies.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import scala.Int;

public class DateDiff extends TransferMethod {
	public static final String name = "DateDiff";
	private static final boolean requireDependencyLength = true;
	/**
	 * This is 86,400,000 ms, which fits in an int; the division below is done in long arithmetic.
	 */
	private static final int MILLIS_PERDAY = 24 * 60 * 60 * 1000;
	@SuppressWarnings("all")
	private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
		add(TypeTransfer.getByOne(java.sql.Date.class));
		add(TypeTransfer.getByOne(java.sql.Date.class));
	}};
	private static final List<String> dependencyMethodBlackList = new ArrayList<String>() {{
		add(Split.name);
	}};

	private static Class targetType = Int.class;
	public Object applyForOne(Object i){
		// do nothing
		return null;
	};
	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow){
		if (!isValid(dependencies, shouldThrow, -1)) {
			return null;
		}

		// 用第一个-第二个
		List<Object> dependencies0 = dependencies.get(0);
		// The row count comes from the first list, so the second must be at least as long or
		// get(i) throws IndexOutOfBoundsException.
		int size = dependencies0.size();
		List<Object> res = new ArrayList<>(size);
		for (int i = 0;i < size; i++) {
			java.sql.Date dependency1 = (java.sql.Date) dependencies0.get(i);
			java.sql.Date dependency2 = (java.sql.Date) dependencies.get(1).get(i);
			if (dependency1 == null || dependency2 == null) {
				res.add(null);
			} else {
				DateTime dt1 = new DateTime(dependency1);
				DateTime dt2 = new DateTime(dependency2);
				long diff = dt1.getMillis() - dt2.getMillis();
				// Integer division truncates toward zero. A first date 3 days 5 hours after the
				// second gives 3, and one 36 hours before it gives -1.
				res.add((int) (diff / MILLIS_PERDAY));
			}
		}
		return res;
	};
	public CheckResult checkArgs(List<String> args){
		return Checker.checkEmpty(args);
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
		return false;
	}
	public List<String> getDependencyMethodBlackList(){
		return dependencyMethodBlackList;
	};
}
