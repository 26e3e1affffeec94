/*
 * Device facts: the phone model, never null since an empty string replaces it, dp to pixel
 * conversion rounded to nearest, and the screen width from the given context's resources.
 */
package com.evrenia.taoke.utils;

import android.content.Context;
import android.os.Build;

public class DeviceUtils {

    public static String getPhoneModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
