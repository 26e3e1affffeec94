/*
 * Writes debug and error logs tagged with the calling file and line, read from a fresh stack trace
 * on each call.
 */
package com.evrenia.taoke.utils;

import android.util.Log;

public class LogUtils {

    private static final boolean DEBUG = true;

    public static void d(String msg) {
        if (!DEBUG) {
            return;
        }
        // Concatenating with an empty string turns a null message into the text null.
        Log.d(getMethodInfo(), "" + msg);
    }

    public static void e(String msg) {
        if (!DEBUG) {
            return;
        }
        Log.e(getMethodInfo(), "" + msg);
    }

    /**
     * Tags the log with the caller's file and line: [0] is this method, [1] d or e, [2] the caller.
     */
    private static String getMethodInfo() {
        // The frame depth is fixed, so d and e must call getMethodInfo directly; another wrapper
        // in between would tag the wrong frame.
        StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();
        if (stackTraceElements.length < 3) {
            return "LogUtils";
        }
        return "=======" + stackTraceElements[2].getFileName() + "(" + stackTraceElements[2].getLineNumber() + ")";
    }
}
