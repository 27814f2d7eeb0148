/*
 * Static helpers that turn configuration strings and feature values into text. They parse a
 * pipe-separated list of characters to strip, decode concatenated hex bytes as UTF-8, stringify
 * values with an optional tuple key, and expand lists of values into all their joined
 * combinations. cartesian walks the rows depth-first, sharing two builders that each branch
 * appends to and then trims back.
 */
package com.dravetor.atom.featureextractor.utils;

import com.google.common.base.Charsets;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import scala.Tuple2;

public class FeatureUtils {
    public static List<String> getEliminateChars(String elimchar){
        /*
        * 将elimchar解析成List<String>，方便后续直接使用
        */
        List<String> res = new ArrayList<String>();
        // Blank slices are skipped and plain slices longer than one character are dropped, so "a |
        // 0x41 | bc" yields [a, A].
        String [] slices=StringUtils.split(elimchar.trim(),"|");
        for(String slice:slices){
            String trim = slice.trim();
            if(trim.isEmpty()){
                continue;
            }
            if(trim.contains("0x")){
                // The hex digits become a single byte, so values above 0xff keep only their low
                // eight bits.
                byte byteElimChar = (byte) Integer.valueOf(StringUtils.removeStart(trim.toLowerCase(), "0x"),16).intValue();
                byte[] byteElimChars = new byte[1];
                byteElimChars[0] = byteElimChar;
                res.add(new String(byteElimChars, Charsets.UTF_8));
            }
            else if(trim.length() <= 1){
                // 如果不是字节，长度不能大于1
                res.add(trim);
            }
        }
        return res;
    }

    public static String getStandardStrFromHexStr(String hexStr){
        // For example, "0x410x42" splits into 41 and 42, giving bytes that decode to AB; each
        // slice must be valid hex or parseInt throws.
        String[] slices = StringUtils.splitByWholeSeparator(hexStr, "0x");
        byte[] bytes = new byte[slices.length];
        for(int i = 0; i != slices.length; i++){
            Integer numberByte = Integer.parseInt(slices[i], 16);
            bytes[i] = numberByte.byteValue();
        }
        return new String(bytes, Charsets.UTF_8);
    }

    public static String getStandardStrFromUnkownStr(String str){
        if(str.contains("0x")){
            return getStandardStrFromHexStr(str);
        }
        return str;
    }

    public static String object2String(Object obj) {
        String key = null;
        // A Tuple2 is read as key and value, so (city, bj) becomes city_bj; the key must be a
        // String or the cast fails.
        if (obj instanceof Tuple2) {
            key = (String)((Tuple2) obj)._1;
            obj = ((Tuple2) obj)._2;
        }
        String objStr;
        // SQL dates are rendered as epoch milliseconds rather than as a formatted date.
        if (obj instanceof Date) {
            long value = ((Date) obj).getTime();
            objStr = String.valueOf(value);
        } else {
            objStr = obj.toString();
        }
        return key == null ? objStr : key + "_" + objStr;
    }

    /**
     * For example, rows [a,b], [] and [(k,v)] with sep "," give Tuple2(k, "a,v") and Tuple2(k,
     * "b,v"); an empty matrix gives one empty string.
     */
    public static List<Object> cartesian(List<List<Object>> matrix, String sep) {
        List<Object> res = new ArrayList<Object>();
        StringBuilder key = new StringBuilder();
        StringBuilder val = new StringBuilder();
        cartesian(matrix, 0, key, val, sep, res, false);
        return res;
    }

    public static void cartesian(List<List<Object>> matrix, int level, StringBuilder key, StringBuilder val, String sep,
                                 List<Object> res, boolean hasPair) {
        if (level == matrix.size()) {
            if (!hasPair) {
                res.add(val.toString());
            } else {
                res.add(new Tuple2(key.toString(), val.toString()));
            }
            return;
        }
        List<Object> row = matrix.get(level);
        int levelSize = row.size();
        // An empty row contributes nothing but must not end the branch, so recursion moves on to
        // the next level.
        if (levelSize == 0) {
            cartesian(matrix, level + 1, key, val, sep, res, hasPair);
            return;
        }
        for (Object elem : row) {
            int start4key = key.length();
            int start4val = val.length();
            if (elem instanceof Tuple2) {
                Tuple2 tuple = (Tuple2) elem;
                if (key.length() > 0) {
                    key.append(sep);
                }
                key.append(tuple._1.toString());
                if (val.length() > 0) {
                    val.append(sep);
                }
                val.append(tuple._2.toString());
            } else {
                if (val.length() > 0) {
                    val.append(sep);
                }
                val.append(elem.toString());
            }
            int end4key = key.length();
            int end4val = val.length();
            // Only this element decides for its own branch, so a plain sibling of a tuple stays plain.
            cartesian(matrix, level + 1, key, val, sep, res, hasPair || elem instanceof Tuple2);
            // Removing exactly what this element appended restores both builders for the next
            // sibling.
            key.delete(start4key, end4key);
            val.delete(start4val, end4val);
        }
    }
}
