/*
 * Turns each numeric value into bucket labels for one or more bucket counts over the range from
 * min to max. checkArgs validates the four string arguments, beforeApply parses them into fields,
 * and apply then passes every value through generateBucketId once per bucket count, emitting
 * labels of the form count_id. beforeApply must run before apply, because apply reads the bucket
 * list and the range that only beforeApply fills in.
 */
package com.dravetor.atom.featureextractor.method.impl;

import com.dravetor.atom.featureextractor.method.TransferMethod;
import com.dravetor.atom.utils.CheckResult;
import com.dravetor.atom.utils.Checker;
import com.dravetor.atom.utils.TypeTransfer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 分桶，a<=v<b属于一个桶
 */
public class Bucketize extends TransferMethod {
	public static final String name = "Bucketize";
	private static final boolean requireDependencyLength = false;
	@SuppressWarnings("all")
	private static final List<List<Class>> requireDependencyTypes = new ArrayList<List<Class>>() {{
		add(TypeTransfer.getNumberCluster());
	}};

	private static Class targetType = String.class;

	private double min;
	private double max;
	private long [] bucketList;
	private double diffTolerance;
	/**
	 * Checks the four arguments; the min/max ordering check runs only when length and type checks
	 * passed, but slices are parsed whenever there is a third argument.
	 */
	public CheckResult checkArgs(List<String> args){
		/*
		 * 4个参数分别
		 *  min,max
		 *  slice_list，为空格分隔的String，表示分成几个bucket
 		 *  diff_tolerance，max - min 小于它时全部归入0号桶
		 */
		CheckResult result = Checker.checkLength(args,4);

		Checker.checkCanCast(result,args, Arrays.asList(new Class[]{Double.class,Double.class,String.class,Double.class}));

		if (result.isSuccess()) {
			double min = Double.valueOf(args.get(0));
			double max = Double.valueOf(args.get(1));
			// Only min greater than max fails. Equal values pass, and such a zero-width range is
			// then handled through diffTolerance in generateBucketId.
			if (min > max) {
				result.setSuccess(false);
				result.setMsg("min值应该小于max");
			}
		}
		if (args.size() < 3) {
			return result;
		}

		// Each space-separated token must parse as a Long; "5 10" gives the bucket counts 5 and
		// 10. A bad token replaces the message with one naming the bucket list.
		String [] slices = StringUtils.split(args.get(2),' ');
		List<Class> sliceClasses = new ArrayList<>(slices.length);
		// 桶数可能很大，用long
		for (int i = 0; i != slices.length;i++) {
			sliceClasses.add(Long.class);
		}
		CheckResult sliceResult = Checker.checkCanCast(Arrays.asList(slices),sliceClasses);
		if (!sliceResult.isSuccess()) {
			result.setSuccess(false);
			result.setMsg(String.format("bucket_list中:[%s]",sliceResult.getMsg()));
		}
		return result;
	}

	@Override
	public void beforeApply() {
		min = Double.valueOf(getArgs().get(0));
		max = Double.valueOf(getArgs().get(1));
		String strBucketList = getArgs().get(2);
		String [] slices = StringUtils.split(strBucketList);
		bucketList = new long[slices.length];
		for (int i = 0; i != slices.length;i++) {
			bucketList[i] = Long.valueOf(slices[i]);
		}
		diffTolerance = Double.valueOf(getArgs().get(3));
	}

	public List<Object> apply(List<List<Object>> dependencies, boolean shouldThrow){
		if (!isValid(dependencies, shouldThrow, -1)) {
			return null;
		}
		// An empty first dependency yields null, not an empty list.
		if (CollectionUtils.isEmpty(dependencies) || CollectionUtils.isEmpty(dependencies.get(0))) {
			return null;
		}
		List<Object> values = dependencies.get(0);
		List<Object> res = new ArrayList<>(bucketList.length);
		// The output is flattened value by value: values [3, 7] with bucket counts [5, 10] give
		// four labels, those for 3 first. Its length is the number of values times the number of
		// bucket counts.
		for (Object value : values) {
			Number v = (Number) value;
			for (long bucketNum:bucketList) {
				long bucketId = generateBucketId(v.doubleValue(),bucketNum);
				StringBuilder sb = new StringBuilder();

				sb.append(bucketNum).append('_').append(bucketId);
				res.add(sb.toString());
			}
		}
		return res;
	}

	private long generateBucketId(double value,long bucketNum) {
		long bucketId ;
		// Every value goes to bucket 0 when the range is narrower than diffTolerance. When max
		// equals min and diffTolerance is positive, this also keeps the division below from
		// dividing by zero. Values below min also get 0 and values at or above max get bucketNum +
		// 1, so ids run from 0 to bucketNum + 1.
		if (max - min < diffTolerance || value < min) {
			bucketId = 0;
		} else if (value >= max) {
			bucketId = bucketNum + 1;
		} else {
			// min <= value < max 时，bucketId 落在 [1, bucketNum]
			double unfloor = ((value - min) * bucketNum) / (max - min) ;
			// With min 0, max 10 and bucketNum 5, the value 3 gives unfloor 1.5, floor 1, id 2 and
			// the label "5_2". The value 9.99 gives 4.995 and id 5.
			bucketId = 1 + Double.valueOf(Math.floor(unfloor)).intValue();
		}
		return bucketId;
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
		return false;
	}
	public List<String> getDependencyMethodBlackList(){
		return new ArrayList<>();
	};
}
