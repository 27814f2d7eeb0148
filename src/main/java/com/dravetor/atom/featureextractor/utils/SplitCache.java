/*
 * Memoizes StringUtils.split per thread in an LRU map of up to 10000 entries keyed by text and
 * separator.
 */
package com.dravetor.atom.featureextractor.utils;

import org.apache.commons.collections.keyvalue.MultiKey;
import org.apache.commons.collections.map.LRUMap;
import org.apache.commons.lang3.StringUtils;

public class SplitCache {

    private static final int MAX_SIZE = 10000;
    /**
     * 输入->输出
     */
    private static ThreadLocalSerializable<LRUMap> cacheTL = new ThreadLocalSerializable<>();

    /**
     * 采用LRU策略缓存split
     */
    public static String[] split(String originText, String sep) {
        LRUMap cache = getOrCreateLRUMap();
        MultiKey key = new MultiKey(originText, sep);
        String[] cacheRes = (String[])cache.get(key);
        if (cacheRes == null) {
            // 缓存未命中时执行split
            cacheRes = StringUtils.split(originText, sep);
            cache.put(key, cacheRes);
        }
        // Repeated hits return the same array instance, so a caller that changes it changes later
        // results.
        return cacheRes;
    }

    private static LRUMap getOrCreateLRUMap() {
        LRUMap cache = cacheTL.get();
        if (cache == null) {
            cache = new LRUMap(MAX_SIZE);
            cacheTL.set(cache);
        }
        return cache;
    }
}
