/*
 * Maps method names to their implementation classes and builds instances from those names.
 * buildMethodMap assembles a fresh name-to-class map on each call. productByName looks a name up
 * in such a map with getMethodByName and hands the class to productByClass, which instantiates it
 * by reflection. Nothing is held here, so callers keep the map they built and pass it back on
 * every lookup. An unknown name raises ClassNotFoundException, while a class that cannot be
 * instantiated yields null instead.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.featureextractor.method.impl.Beta0;
import com.dravetor.atom.featureextractor.method.impl.Bucketize;
import com.dravetor.atom.featureextractor.method.impl.Combine;
import com.dravetor.atom.featureextractor.method.impl.Continuous;
import com.dravetor.atom.featureextractor.method.impl.DateDiff;
import com.dravetor.atom.featureextractor.method.impl.Discrete;
import com.dravetor.atom.featureextractor.method.impl.EliminateChar;
import com.dravetor.atom.featureextractor.method.impl.FEDate;
import com.dravetor.atom.featureextractor.method.impl.FEDay;
import com.dravetor.atom.featureextractor.method.impl.FEDouble;
import com.dravetor.atom.featureextractor.method.impl.FEFloat;
import com.dravetor.atom.featureextractor.method.impl.FEHour;
import com.dravetor.atom.featureextractor.method.impl.FEInt;
import com.dravetor.atom.featureextractor.method.impl.FELong;
import com.dravetor.atom.featureextractor.method.impl.FEMinute;
import com.dravetor.atom.featureextractor.method.impl.FEMonth;
import com.dravetor.atom.featureextractor.method.impl.FEOldLong;
import com.dravetor.atom.featureextractor.method.impl.FEOldShort;
import com.dravetor.atom.featureextractor.method.impl.FESecond;
import com.dravetor.atom.featureextractor.method.impl.FEShort;
import com.dravetor.atom.featureextractor.method.impl.FEString;
import com.dravetor.atom.featureextractor.method.impl.FETimestamp;
import com.dravetor.atom.featureextractor.method.impl.FEYear;
import com.dravetor.atom.featureextractor.method.impl.Floor;
import com.dravetor.atom.featureextractor.method.impl.GetKey;
import com.dravetor.atom.featureextractor.method.impl.Label;
import com.dravetor.atom.featureextractor.method.impl.LinearTrans;
import com.dravetor.atom.featureextractor.method.impl.Log;
import com.dravetor.atom.featureextractor.method.impl.Mapping;
import com.dravetor.atom.featureextractor.method.impl.Reserve;
import com.dravetor.atom.featureextractor.method.impl.Split;
import com.dravetor.atom.featureextractor.method.impl.SplitByKey;
import com.dravetor.atom.featureextractor.method.impl.TimeDiff;
import com.dravetor.atom.featureextractor.method.impl.Top;
import com.dravetor.atom.featureextractor.method.impl.WordSeg;

import java.util.HashMap;
import java.util.Map;

public class MethodFactory {
	/**
	 * 方法名和方法的映射字典
	 */
	public static Map<String, Class> buildMethodMap() {
		// A new HashMap is built on every call, so changes one caller makes to it never reach
		// other callers. Each key is the class's own public static name constant. Because put
		// replaces an existing key, two classes with the same name would leave only the later
		// registration.
		Map<String, Class> res = new HashMap<String, Class>();
		// feature extractor
		res.put(Beta0.name,Beta0.class);
		res.put(Combine.name,Combine.class);
		res.put(Continuous.name,Continuous.class);
		res.put(DateDiff.name, DateDiff.class);
		res.put(FEDay.name, FEDay.class);
		res.put(Discrete.name,Discrete.class);
		res.put(EliminateChar.name, EliminateChar.class);
		res.put(Floor.name, Floor.class);
		res.put(Label.name, Label.class);
		res.put(LinearTrans.name, LinearTrans.class);
		res.put(Log.name, Log.class);
		res.put(Mapping.name, Mapping.class);
		res.put(FEMonth.name, FEMonth.class);
		res.put(WordSeg.name, WordSeg.class);
		res.put(FEYear.name, FEYear.class);
		res.put(Split.name, Split.class);
		res.put(SplitByKey.name, SplitByKey.class);

		res.put(FEInt.name, FEInt.class);
		res.put(FEShort.name, FEShort.class);
		res.put(FELong.name, FELong.class);
		res.put(FEFloat.name, FEFloat.class);
		res.put(FEDouble.name, FEDouble.class);
		res.put(FEString.name, FEString.class);
		res.put(FEDate.name, FEDate.class);
		res.put(GetKey.name, GetKey.class);
		res.put(Top.name, Top.class);
		res.put(FEHour.name, FEHour.class);
		res.put(FEMinute.name, FEMinute.class);
		res.put(FESecond.name, FESecond.class);
		res.put(TimeDiff.name, TimeDiff.class);
		res.put(FETimestamp.name, FETimestamp.class);
		res.put(Bucketize.name, Bucketize.class);
		res.put(Reserve.name, Reserve.class);
		res.put(FEOldLong.name, FEOldLong.class);
		res.put(FEOldShort.name, FEOldShort.class);
		return res;
	}

	public static Class getMethodByName(String methodName,Map<String, Class> methodMap) throws ClassNotFoundException {
		for (Map.Entry<String,Class> i : methodMap.entrySet()) {
			String thisName = i.getKey();
			// Both sides are upper-cased, so lookup ignores case: "bucketize" and "BUCKETIZE" both
			// find Bucketize. The scan walks the entries instead of calling get, so it costs time
			// in proportion to the map size.
			if (methodName.toUpperCase().equals(thisName.toUpperCase())) {
				return i.getValue();
			}
		}
		// Reached when no key matches, as with a misspelt name or an empty map. If the map has at
		// least one entry, a null methodName fails earlier with NullPointerException at
		// toUpperCase.
		throw new ClassNotFoundException(String.format("%s can'it found.",methodName));
	}

	public static BaseMethod productByClass(Class methodClass) {
		BaseMethod res = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor, so every registered
			// class must provide one.
			res = (BaseMethod) methodClass.newInstance();
		} catch (IllegalAccessException|InstantiationException e) {
			// The failure is only printed to standard output and the method then returns null, so
			// a registered name can still produce null.
			System.out.println(e.getMessage());
		}
		return res;
	}

	public static BaseMethod productByName(String name,Map<String,Class> methodMap) throws ClassNotFoundException {
		// A lookup failure propagates as ClassNotFoundException, but an instantiation failure
		// comes back as null, so callers must handle both.
		Class methodClass = getMethodByName(name,methodMap);
		return productByClass(methodClass);
	}

}
