/*
 * Turns date and timestamp text into java.sql values for the patterns Checker also accepts. parser
 * caches parsed Dates in a bounded LRU map keyed by the input text and held through cacheTL.
 * parseDateByPattern splits the text into year, month and day according to the pattern.
 * buildByYearMonthDay rejoins the pieces as yyyy-MM-dd for the shared UTC formatter.
 * parseTimestampByPattern checks the pattern and hands the text to Timestamp.valueOf.
 */
package com.dravetor.atom.utils;

import com.dravetor.atom.featureextractor.utils.ThreadLocalSerializable;

import java.sql.Date;
import java.sql.Timestamp;

import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 解析和检查
 * <p>
 * <p>
 * 规格：
 * yyyy.MM.dd
 * yyyy-MM-dd
 * yyMMdd（年份前补"20"）
 * yyyyMMdd
 * yyyy-MM-dd hh:mm:ss  eg:2000-01-01 12:15:25
 * yyyy-MM-dd hh:mm:ss.fffffffff
 */
class DateParser {

    /**
     * Cache cap: beyond 1000 entries, LRUMap evicts the least recently used.
     */
    private static final int MAX_SIZE = 1000;
    /**
     * Joda formatters are immutable, so one static instance serves every call; UTC makes each date
     * midnight UTC in millis.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC();

    private static ThreadLocalSerializable<LRUMap> cacheTL = new ThreadLocalSerializable<>();

    public static Date parser(String dateStr) {
        LRUMap cache = getOrCreateLRUMap();
        Date cacheRes = (Date) cache.get(dateStr);
        if (cacheRes == null) {
            // If parseMillis throws on malformed text, nothing is cached.
            cacheRes = new Date(dateFormatter.parseMillis(dateStr));
            cache.put(dateStr, cacheRes);
        }
        return cacheRes;
    }

    private static LRUMap getOrCreateLRUMap() {
        LRUMap cache = cacheTL.get();
        if (cache == null) {
            // The map is created lazily on first use and then re-read from cacheTL.
            cacheTL.set(new LRUMap(MAX_SIZE));
        }
        cache = cacheTL.get();
        return cache;
    }

    /**
     * 检查传入的pattern是否满足限定范围，是的话对原始文本进行解析
     * 不满足，返回null
     * 有四种格式满足限定范围。
     * 1. 字符串表示：yyyy-MM-dd、yyyy.MM.dd
     * 2. 数字表示：yyyyMMdd、yyMMdd
     */
    static Date parseDateByPattern(String originText, String pattern) {
        if (!checkDatePattern(pattern)) {
            return null;
        }
        String[] slices = new String[3];
        // The fifth pattern character selects the branch: '.' for yyyy.MM.dd, '-' for yyyy-MM-dd,
        // 'M' for yyyyMMdd, and 'd' (the else branch) for yyMMdd.
        if (pattern.charAt(4) == '.') {
            slices = StringUtils.split(originText, '.');
        } else if (pattern.charAt(4) == '-') {
            slices = StringUtils.split(originText, '-');
        } else if (pattern.charAt(4) == 'M') {
            slices[0] = originText.substring(0, 4);
            slices[1] = originText.substring(4, 6);
            slices[2] = originText.substring(6, 8);
        } else {
            // Two-digit years get a "20" prefix, e.g. 210315 becomes 2021, 03, 15.
            slices[0] = "20" + originText.substring(0, 2);
            slices[1] = originText.substring(2, 4);
            slices[2] = originText.substring(4, 6);
        }
        return buildByYearMonthDay(slices[0], slices[1], slices[2]);
    }

    /**
     * 检查传入的pattern是否满足限定范围，是的话对原始文本进行解析
     * 不满足，返回null
     * 有两种格式满足限定范围：yyyy-MM-dd hh:mm:ss、yyyy-MM-dd hh:mm:ss.fffffffff
     */
    static Timestamp parseTimestampByPattern(String originText, String pattern) {
        if (!checkTimestampPattern(pattern)) {
            return null;
        }
        // The pattern only gates parsing; Timestamp.valueOf throws IllegalArgumentException on
        // text not in yyyy-[m]m-[d]d hh:mm:ss[.f...] form.
        return Timestamp.valueOf(originText);
    }

    private static boolean checkDatePattern(String pattern) {
        return pattern.equals("yyyy.MM.dd") || pattern.equals("yyyy-MM-dd")
                || pattern.equals("yyMMdd") || pattern.equals("yyyyMMdd");
    }

    private static boolean checkTimestampPattern(String pattern) {
        return pattern.equals("yyyy-MM-dd hh:mm:ss")
                || pattern.equals("yyyy-MM-dd hh:mm:ss.fffffffff");
    }


    private static Date buildByYearMonthDay(String year, String month, String day) {
        // Rejoining with '-' lets all four patterns share the one yyyy-MM-dd formatter.
        return new Date(dateFormatter.parseMillis(year + '-' + month + '-' + day));
    }

}
