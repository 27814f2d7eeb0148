/*
 * Maps platform type names such as SMALLINT, BIGINT or TIMESTAMP to Scala, Java and SQL date
 * classes, converts values between those classes, and maps classes back to Spark SQL DataTypes.
 * transfer resolves a name through _transfer and caches the result in typeMap. The cluster getters
 * fill their static lists on first use and hand back those same shared lists. Each castClazz2X
 * method takes the source class and a value and branches on the class to build the target value.
 * castStr2Clazz goes the other way, from a string to the requested class.
 */
package com.dravetor.atom.utils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.spark.sql.types.DataType;
import org.apache.spark.sql.types.DataTypes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TypeTransfer {

    /**
     * These lists stay empty until their getter runs, so code should read them through the getters
     * rather than the fields.
     */
    private static final List<Class> integerCluster = new ArrayList<Class>();
    private static final List<Class> floatCluster = new ArrayList<Class>();
    private static final List<Class> numberCluster = new ArrayList<Class>();
    private static final List<Class> dateCluster = new ArrayList<Class>();
    private static final List<Class> allTypeCluster = new ArrayList<Class>();
    /**
     * Used only by castString2Date; it accepts day-level text with no time part.
     */
    private static final DateTimeFormatter fmt =  DateTimeFormat.forPattern("yyyy-MM-dd");
    // cache
    private static final Map<String, Class> typeMap = new HashMap<String, Class>();

    /**
     * Emptiness is the only guard, so the list is filled once and the same instance is returned
     * afterwards; anything a caller adds to it is seen by every later caller.
     */
    private static List<Class> getIntegerCluster() {
        if (integerCluster.isEmpty()) {
            integerCluster.add(scala.Int.class);
            integerCluster.add(scala.Short.class);
            integerCluster.add(scala.Long.class);
            integerCluster.add(Short.class);
            integerCluster.add(Integer.class);
            integerCluster.add(Long.class);
            integerCluster.add(short.class);
            integerCluster.add(int.class);
            integerCluster.add(long.class);
        }
        return integerCluster;
    }

    private static List<Class> getFloatCluster() {
        if (floatCluster.isEmpty()) {
            floatCluster.add(scala.Double.class);
            floatCluster.add(scala.Float.class);
            floatCluster.add(Double.class);
            floatCluster.add(Float.class);
            floatCluster.add(float.class);
            floatCluster.add(double.class);
        }
        return floatCluster;
    }

    /**
     * The order is integer kinds then float kinds; callers only use contains on it, so the order
     * does not change results.
     */
    public static List<Class> getNumberCluster() {
        if (numberCluster.isEmpty()) {
            numberCluster.addAll(getIntegerCluster());
            numberCluster.addAll(getFloatCluster());
        }
        return numberCluster;
    }

    public static List<Class> getDateCluster() {
        if (dateCluster.isEmpty()) {
            dateCluster.add(Date.class);
            dateCluster.add(Timestamp.class);
        }
        return dateCluster;
    }

    public static List<Class> getAllTypeCluster() {
        if (allTypeCluster.isEmpty()) {
            allTypeCluster.addAll(getFloatCluster());
            allTypeCluster.addAll(getIntegerCluster());
            allTypeCluster.addAll(getDateCluster());
            allTypeCluster.add(String.class);
        }
        return allTypeCluster;
    }

    /**
     * Returns a new mutable list holding just the given class, in the same shape as the cluster
     * getters.
     */
    public static List<Class> getByOne(Class clazz) {
        List<Class> res = new ArrayList<Class>();
        res.add(clazz);
        return res;
    }

    /**
     * A null input fails instanceof and then throws NullPointerException from toString instead of
     * the NumberFormatException.
     */
    public static Double castString2JavaDouble(Object input) {
        if (input instanceof String) {
            String value = (String) input;
            return Double.valueOf(value);
        } else {
            throw new NumberFormatException(String.format("[%s] can't cast to double", input.toString()));
        }
    }

    /**
     * parseMillis gives epoch milliseconds for midnight of the parsed day in the formatter's time
     * zone, and java.sql.Date wraps those milliseconds.
     */
    public static Date castString2Date(Object input) {
        if (input instanceof String) {
            String value = (String) input;
            return new Date(fmt.parseMillis(value));
        } else {
            throw new ClassCastException(String.format("[%s] can't cast to date", input.toString()));
        }
    }

    /**
     * Trimming and upper-casing make the match case-insensitive, for example " bigint " becomes
     * BIGINT and resolves to scala.Long; a name that is not in the list throws
     * IllegalArgumentException.
     */
    private static Class _transfer(String platformType) {
        platformType = platformType.trim();
        String upper = platformType.toUpperCase();

        Class res = null;
        if (upper.equals("SMALLINT") || upper.equals("SHORT")) {
            res = scala.Short.class;
        } else if (upper.equals("INT")) {
            res = scala.Int.class;
        } else if (upper.equals("BIGINT") || upper.equals("LONG")) {
            res = scala.Long.class;
        } else if (upper.equals("FLOAT")) {
            res = scala.Float.class;
        } else if (upper.equals("DOUBLE")) {
            res = scala.Double.class;
        } else if (upper.equals("DATE")) {
            res = Date.class;
        } else if (upper.equals("STRING")) {
            res = String.class;
        } else if (upper.equals("TIMESTAMP")) {
            res = Timestamp.class;
        }
        if (res == null) {
            throw new IllegalArgumentException(String.format("can't find platformType: [%s]", platformType));
        }
        return res;
    }

    /**
     * The cache key is the raw string before trimming, so " int" and "INT" are stored as separate
     * entries that map to the same class. A failed lookup throws before put, so only names that
     * resolve are cached.
     */
    public static Class transfer(String platformType) {
        Class res = typeMap.get(platformType);
        if (res != null) {
            return res;
        }

        res = _transfer(platformType);
        typeMap.put(platformType, res);

        return res;
    }

    /**
     * Strings are parsed as long and then narrowed, so "70000" becomes 70000 and wraps to 4464
     * (70000 minus 65536). Date and Timestamp values give their epoch milliseconds narrowed to
     * short, and any other class must be a Number.
     */
    public static Object castClazz2Short(Class clazz, Object value) {
        if (String.class == clazz) {
            return (short)Long.parseLong(((String) value).trim());
        } else if (getDateCluster().contains(clazz)) {
            // Please preprocess date before casting
            java.util.Date date = (java.util.Date) value;
            return (short)date.getTime();
        } else {
            return ((Number) value).shortValue();
        }
    }

    /**
     * A date's epoch milliseconds are cut to the low 32 bits, so only a value within int range
     * keeps its meaning; the comment above says dates should be preprocessed first.
     */
    public static Object castClazz2Int(Class clazz, Object value) {
        if (String.class == clazz) {
            return (int)Long.parseLong(((String) value).trim());
        } else if (getDateCluster().contains(clazz)) {
            // Please preprocess date before casting
            java.util.Date date = (java.util.Date) value;
            return (int)date.getTime();
        } else {
            return ((Number) value).intValue();
        }
    }

    /**
     * Only this integer conversion keeps a date's full epoch milliseconds; any other class is cast
     * to Number.
     */
    public static Object castClazz2Long(Class clazz, Object value) {
        if (String.class == clazz) {
            return Long.parseLong(((String) value).trim());
        } else if (getDateCluster().contains(clazz)) {
            // Please preprocess date before casting
            java.util.Date date = (java.util.Date) value;
            return date.getTime();
        } else {
            return ((Number) value).longValue();
        }
    }

    public static Object castClazz2Float(Class clazz, Object value) {
        if (String.class == clazz) {
            return Float.parseFloat((String) value);
        } else if (getDateCluster().contains(clazz)) {
            // Please preprocess date before casting
            java.util.Date date = (java.util.Date) value;
            // Adding 0.0f widens the long milliseconds to float, which keeps only about 24 bits of
            // precision, so nearby instants can round to the same value.
            return date.getTime()+0.0f;
        } else {
            return ((Number) value).floatValue();
        }
    }

    public static Object castClazz2Double(Class clazz, Object value) {
        if (String.class == clazz) {
            return Double.parseDouble((String) value);
        } else if (getDateCluster().contains(clazz)) {
            // Please preprocess date before casting
            java.util.Date date = (java.util.Date) value;
            return date.getTime()+0.0;
        } else {
            return ((Number) value).doubleValue();
        }
    }

    /**
     * The source class is ignored, and a null value throws NullPointerException.
     */
    public static Object castClazz2String(Class clazz, Object value) {
        return value.toString();
    }

    /**
     * dateFormat is used only for String input. A Date is returned as the same instance, a
     * Timestamp keeps only its milliseconds, and any other class is read as epoch milliseconds, so
     * 0L gives the epoch.
     */
    public static Object castClazz2Date(Class clazz, Object value, String dateFormat) {
        if (String.class == clazz) {
            return DateParser.parseDateByPattern((String) value, dateFormat);
        }
        if (clazz == Date.class) {
            return value;
        }
        if (clazz == Timestamp.class) {
            return new Date(((Timestamp)value).getTime());
        } else {
            // support long type
            long valueLong = ((Number) value).longValue();
            return new Date(valueLong);
        }
    }

    /**
     * Mirrors castClazz2Date: a String is parsed with dateFormat, a Timestamp is returned as the
     * same instance, a Date is copied by milliseconds, and any other value is treated as an
     * epoch-millisecond Number.
     */
    public static Object castClazz2Timestamp(Class clazz, Object value, String dateFormat) {
        if (String.class == clazz) {
            return DateParser.parseTimestampByPattern((String)value, dateFormat);
        }
        if (clazz == Timestamp.class) {
            return value;
        }
        if (clazz == Date.class) {
            return new Timestamp(((Date)value).getTime());
        } else {
            // support long type
            long valueLong = ((Number) value).longValue();
            return new Timestamp(valueLong);
        }
    }

    /**
     * Only the exact, case-sensitive, untrimmed text "null" maps to null. Integer kinds trim
     * before parsing. The float branch covers float types, and the float-cluster check that
     * follows it catches the remaining double kinds.
     */
    public static Object castStr2Clazz(Class clazz, Object value) {
        String valueStr = (String) value;
        if (valueStr.equals("null")) {
            return null;
        }
        if (scala.Short.class == clazz || Short.class == clazz) {
            return Short.parseShort(valueStr.trim());
        } else if (scala.Int.class == clazz || Integer.class == clazz) {
            return Integer.parseInt(valueStr.trim());
        } else if (scala.Long.class == clazz || Long.class == clazz) {
            return Long.parseLong(valueStr.trim());
        } else if (scala.Float.class == clazz || Float.class == clazz || float.class == clazz) {
            return Float.parseFloat(valueStr);
        } else if (getFloatCluster().contains(clazz)) {
            return Double.parseDouble(valueStr);
        } else if (Date.class == clazz) {
            return DateParser.parser(valueStr);
        } else if (Timestamp.class == clazz) {
            return DateParser.parseTimestampByPattern(valueStr, "yyyy-MM-dd hh:mm:ss.fffffffff");
        }
        else {
            return valueStr;
        }
    }

    /**
     * Only String, Date, Timestamp and the Scala wrapper classes are mapped; any other class, such
     * as Integer.class or int.class, returns null, so callers must handle a null DataType.
     */
    public static DataType trans2PlatformType(Class targetType) {
        DataType dataType = null;
        if(targetType == String.class)
            dataType = DataTypes.StringType;
        else if(targetType == scala.Int.class) {
            dataType = DataTypes.IntegerType;
        } else if(targetType == Timestamp.class) {
            dataType = DataTypes.TimestampType;
        } else if(targetType == Date.class){
            dataType = DataTypes.DateType;
        }else if(targetType == scala.Double.class) {
            dataType = DataTypes.DoubleType;
        } else if(targetType == scala.Long.class) {
            dataType = DataTypes.LongType;
        } else if(targetType == scala.Float.class) {
            dataType = DataTypes.FloatType;
        } else if(targetType == Timestamp.class) {
            dataType = DataTypes.TimestampType;
        } else if(targetType == scala.Short.class) {
            dataType = DataTypes.ShortType;
        }

        return dataType;
    }
}
