/*
 * Provides null-safe helpers that strip leading and trailing space characters and test for null or
 * empty strings.
 */
package com.yz.videocache.util;

public class StringUtil {
    /**
     * 去除字符串左侧的空格
     */
    public static String trimL(String str) {
        // Null and empty input come back unchanged, which also keeps trimLR null-safe.
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder stringBuilder = new StringBuilder(str);
        while (true) {
            if (stringBuilder.length() == 0) {
                break;
            }
            // Only the space character is removed, not tabs or newlines, so two leading spaces
            // before "a " leave "a ".
            if (stringBuilder.charAt(0) == ' ') {
                stringBuilder.deleteCharAt(0);
                continue;
            }
            break;
        }
        return stringBuilder.toString();
    }

    /**
     * 去除字符串右侧的空格
     */
    public static String trimR(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        StringBuilder stringBuilder = new StringBuilder(str);
        while (true) {
            if (stringBuilder.length() == 0) {
                break;
            }
            int lastIndex = stringBuilder.length() - 1;
            // Checks the last character on each pass, so trailing spaces are removed one at a time
            // from the end.
            if (stringBuilder.charAt(lastIndex) == ' ') {
                stringBuilder.deleteCharAt(lastIndex);
                continue;
            }
            break;
        }
        return stringBuilder.toString();
    }

    /**
     * 去除字符串两侧的空格
     */
    public static String trimLR(String str) {
        str = trimL(str);
        str = trimR(str);
        return str;
    }

    public static boolean isEmpty(String string){
        return string == null || string.isEmpty();
    }
}
