// Stands in for the Tencent video SDK (com.tencent.qqlive.mediaplayer / com.tencent.httpproxy), which can't be had:
// parsing and cache-key helpers.
package com.tencent.qqlive.mediaplayer.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CommonUtils {
    public static int optInt(String value, int defValue) {
        try { return Integer.parseInt(value.trim()); } catch (RuntimeException e) { return defValue; }
    }

    public static long optLong(String value, long defValue) {
        try { return Long.parseLong(value.trim()); } catch (RuntimeException e) { return defValue; }
    }

    // MD5 of the URL, in hex.
    public static String urlToCacheKey(String url) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return Integer.toHexString(url.hashCode());
        }
    }
}
