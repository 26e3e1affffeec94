/*
 * Adds and formats money amounts with BigDecimal, rounding half up to two places and printing
 * plain digits.
 */
package com.evrenia.taoke.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额字符串计算，结果保留两位小数
 */
public class StringCalUtils {

    /**
     * 两个金额相加，非数字按0计算，如 ("1.2", "3") 为 "4.20"
     */
    public static String stringFloatAdd(String a, String b) {
        return toTwoDecimal(toDecimal(a).add(toDecimal(b)));
    }

    public static String twoDecimalStr(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return "0.00";
        }
        // Going through Double.toString keeps the short decimal form: 2.675 becomes "2.675" and
        // rounds to 2.68, whereas new BigDecimal(2.675) holds the binary value just below it and
        // would give 2.67.
        return toTwoDecimal(new BigDecimal(Double.toString(value)));
    }

    private static BigDecimal toDecimal(String value) {
        if (StringUtils.isEmpty(value)) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String toTwoDecimal(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
