/*
 * Writes debug logs to Android's Log, tagged with the caller's file and line, and can be switched
 * off entirely through the DEBUG constant. j first formats JSON with JSONUtils.format and then
 * logs it in 200-character slices, so long payloads are split across several log entries.
 */
package com.evrenia.taoke.store.utils;

import android.util.Log;

public class LogUtils {
    /**
     * While this is false, every logging method returns before doing any work.
     */
    private static final boolean DEBUG = true;

    public static void w(String msg) {
        if (!DEBUG) {
            return;
        }
        Log.w(getMethodInfo(), msg);
    }

    //测试json数据
    public static void j(String json) {
        if (!DEBUG) {
            return;
        }
        if (json == null) return;
        String jsonFormat = JSONUtils.format(json);
        // Slices of 200 characters: 450 characters give 0–200, 200–400 and 400–450. When the
        // length is an exact multiple such as 400, the extra pass finds start equal to end and
        // stops.
        for (int i = 0; i < jsonFormat.length() / 200 + 1; i++) {
            int start = i * 200;
            int end = Math.min(start + 200, jsonFormat.length());
            if (start == end) break;
            Log.i("json", jsonFormat.substring(start, end));
        }
    }

    public static void e(Exception e) {
        if (!DEBUG) {
            return;
        }
        if (e == null) return;
        e.printStackTrace();
        Log.e(getMethodInfo(), "" + e);

    }


    private static String getMethodInfo() {
        // Index 0 is this method and index 1 is w or e, so index 2 is their caller; this only
        // holds while those public methods call getMethodInfo directly.
        StackTraceElement stackTraceElement[] = (new Throwable()).getStackTrace();
        return "=======" + stackTraceElement[2].getFileName() + "(" + stackTraceElement[2].getLineNumber() + ")";
    }
}
