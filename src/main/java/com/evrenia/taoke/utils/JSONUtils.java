/*
 * Parses JSON into a given class through one shared Gson instance. fromJson lets a parse error
 * reach the caller, while parseJson wraps it and turns any failure into a logged null.
 */
package com.evrenia.taoke.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

public class JSONUtils {

    private static final String TAG = "JSONUtils";

    /**
     * One Gson serves every call; a Gson instance keeps no per-call state and can be shared across
     * threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * Empty input gives null. Text that does not fit the class throws JsonSyntaxException, so a
     * caller can retry with another class.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }

    /**
     * Same as fromJson, but any parse failure is logged and gives null.
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        try {
            return fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "parse json failed... " + e.getMessage());
        }
        return null;
    }
}
