/*
 * Base for methods that turn one input column into an output column of the same length, value by
 * value. Subclasses supply applyForOne, and apply validates the dependencies, takes the first list
 * and maps applyForOne over it in order. When isPair reports true, the elements are Tuple2 pairs:
 * only the second part is transformed and the key is carried through. Slot storage, argument
 * checking and the before/after hooks are empty defaults that subclasses override as needed.
 */
package com.dravetor.atom.featureextractor.method;

import com.dravetor.atom.utils.CheckResult;

import java.util.ArrayList;
import java.util.List;

import scala.Tuple2;

public abstract class TransferMethod extends BaseMethod {

	/**
	 * 仅支持对dependency 为一的数据进行处理,使用时请注意dependency支持length>=1
	 */
	private static final String group = "TransferMethod";
	private static final boolean canNest = true;
	private static final boolean canBeNest = true;
	private String targetName;
	private List<String> args;

	// 缓存类型推断
	private List<Class> dependencyTypes = new ArrayList<>();
	public List<Class> getDependencyTypes(){
		return dependencyTypes;
	};
	public void addDependencyTypes(Class _dependencyType) {
		this.dependencyTypes.add(_dependencyType);
	}
	public String getGroup() {
		return group;
	}
	public boolean getCanNest(){
		return canNest;
	};
	public boolean getCanBeNest(){
		return canBeNest;
	};
	public String getTargetName() {
		return targetName;
	}
	public void setTargetName(String name) {
		targetName = name;
	}
	/**
	 * Transfer methods carry no slot: -1 is returned and setSlot discards its argument.
	 */
	public Integer getSlot() {
		return -1;
	}
	public void setSlot(Integer slot) {

	}

	public  void beforeApply() {

	}

	public void afterApply() {

	}


	public List<String> getDependencyMethodBlackList(){
		return new ArrayList<>();
	};
	public CheckResult checkArgs(List<String> args) {
		return new CheckResult(true,"");
	}
	public List<String> getArgs() {
		return args;
	}

	public void setArgs(List<String> _args) {
		args = _args;
	}
	/**
	 * FeatureNode时需要使用的字段，这里并不需要，但是有重载所以写在这里了
	 */
	public boolean isFeatureMethod() {
		return false;
	}
	public boolean isLabelMethod() {
		return false;
	}
	public boolean isDiscrete() {
		return false;
	}
	public boolean isContinuous() {
		return false;
	}

	public abstract Object applyForOne(Object i);

	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow) {
		// 这个需要自己写的,判断一下dependency 是不是对的
		if (!isValid(dependencies, shouldThrow, -1)) {
			return null;
		}

		// Only the first dependency list is read; any further lists passed in are ignored here.
		List<Object> dependency = dependencies.get(0);
		List<Object> res = new ArrayList<Object>(dependency.size());

		if (isPair()) {
			for(Object i:dependency){
				Tuple2<String, Object> pair = (Tuple2<String, Object>) i;
				Tuple2<String, Object> resultPair = new Tuple2<String, Object>(pair._1, applyForOne(pair._2));
				res.add(resultPair);
			}
		} else {
			for (Object i : dependency) {
				res.add(applyForOne(i));
			}
		}
		return res;
	}
}
