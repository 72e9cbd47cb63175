// Stand-in for Kakao AdFit's (no registry serves it) string helper.
package com.kakao.adfit.common.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
