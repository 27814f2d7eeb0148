/*
 * Decodes a hex string into text, reading two hex digits per byte and then decoding those bytes as
 * UTF-8.
 */
package com.dravetor.atom.utils;

import com.google.common.base.Charsets;

public class EncodeUtils {

    /**
     * 将十六进制字符串按每两个字符一个字节解析，再按UTF-8解码为字符串
     */
    public static String hexStr2UTF8String(String str) {
        final int strLen = str.length();
        final int half = strLen / 2;
        // Odd lengths are rejected up front, since the last digit would have no pair.
        if (strLen % 2 != 0) {
            throw new IllegalArgumentException("str length is " + strLen);
        }

        final byte[] result = new byte[half];
        for (int i = 0; i != half; i++) {
            String byteHex = "" + str.charAt(i * 2) + str.charAt(i * 2 + 1);
            // Non-hex characters make parseInt throw NumberFormatException.
            Integer byteInt = Integer.parseInt(byteHex, 16);
            // byteValue wraps values above 127, e.g. "e4" is 228 and becomes -28, which is the raw
            // byte needed.
            result[i] = byteInt.byteValue();
        }
        return new String(result, Charsets.UTF_8);
    }
}
