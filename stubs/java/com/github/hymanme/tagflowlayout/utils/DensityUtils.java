/*
 * Stand-in for the unserved TagFlowLayout library (com.github.hymanme.tagflowlayout): dp to
 * pixel conversion.
 */
package com.github.hymanme.tagflowlayout.utils;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
