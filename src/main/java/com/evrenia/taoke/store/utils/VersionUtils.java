/*
 * Reads the installed app's version code from the package manager, falling back to 1 when there is
 * no context yet or the lookup fails.
 */
package com.evrenia.taoke.store.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.evrenia.taoke.BaseApplication;

public class VersionUtils {

    /**
     * The app's version code, or 1 when it cannot be read. The disk cache is keyed by it, so an
     * update starts with an empty cache.
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getContext();
        if (context == null) {
            return 1;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // From API 28 the long version code replaces versionCode. The int cast keeps the low
            // 32 bits, which equal versionCode for any code that fits an int.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            // Any failure, such as the package not being found, is logged and falls through to the
            // return of 1.
            LogUtils.e(e);
        }
        return 1;
    }
}
