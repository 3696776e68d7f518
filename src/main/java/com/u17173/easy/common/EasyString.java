/*
 * Null-safe string emptiness checks: null and zero-length strings count as empty.
 */
package com.u17173.easy.common;

public class EasyString {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
