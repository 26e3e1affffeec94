/*
 * Null-tolerant string helpers for checks, comparison, splitting, shortening and number parsing;
 * none of them throws on null, and each maps it to false, null, zero or an empty result.
 */
package com.evrenia.taoke.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类，所有方法都可以传入null。
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Two nulls are equal; null never equals a non-null string.
     */
    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    public static boolean contains(String str, String searchStr) {
        // Unlike equals and startsWith, two nulls give false here.
        if (str == null || searchStr == null) {
            return false;
        }
        return str.contains(searchStr);
    }

    public static boolean startsWith(String str, String prefix) {
        if (str == null || prefix == null) {
            // Two nulls count as a match; one null alone does not.
            return str == null && prefix == null;
        }
        return str.startsWith(prefix);
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Every character of separatorChars is a separator, and empty pieces are dropped:
     * split("a,,b", ",") gives ["a", "b"]. A null separator splits on whitespace. Null in, null out.
     */
    public static String[] split(String str, String separatorChars) {
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A null separator set switches to Character.isWhitespace, so tabs and newlines split
            // as well as spaces.
            boolean isSeparator = separatorChars == null ? Character.isWhitespace(c) : separatorChars.indexOf(c) >= 0;
            if (isSeparator) {
                // Trace for split("a,,b", ","): the comma at 1 adds a and sets start to 2, the
                // comma at 2 adds nothing because i equals start, and start becomes 3.
                if (i > start) {
                    list.add(str.substring(start, i));
                }
                start = i + 1;
            }
        }
        // The piece after the last separator is added here; a string that ends in a separator adds
        // nothing.
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return list.toArray(new String[0]);
    }

    /**
     * Cuts a string longer than maxWidth to maxWidth characters, the last three being "...".
     */
    public static String abbreviate(String str, int maxWidth) {
        if (str == null || str.length() <= maxWidth) {
            return str;
        }
        // Below 4 there is no room for a character plus the dots, so the string is cut bare; a
        // negative width gives an empty string.
        if (maxWidth < 4) {
            return str.substring(0, Math.max(maxWidth, 0));
        }
        // abbreviate("abcdefgh", 5) keeps 2 characters and gives ab....
        return str.substring(0, maxWidth - 3) + "...";
    }

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static int getInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            // Text is trimmed first, so " 12 " gives 12; a value beyond the int range, such as
            // 3000000000, fails to parse and gives 0.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 0 for null, empty or non-numeric text.
     */
    public static long getLong(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(int value) {
        return String.valueOf(value);
    }
}
