/*
 * Formats a float as fixed-point decimal text with HALF_UP rounding.
 */
package com.evrenia.taoke.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Negative digits count as 0, so float2str(2.5f, -1) gives "3".
 */
public class FloatUtil {

    /**
     * 保留digits位小数（四舍五入），如 float2str(12.345f, 2) 为 "12.35"
     */
    public static String float2str(float value, int digits) {
        // Going through the float's shortest decimal text keeps 12.345f from rounding as
        // 12.3449997...
        return new BigDecimal(Float.toString(value)).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).toPlainString();
    }
}
