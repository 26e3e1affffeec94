/*
 * Each call looks up the preferences file named spName through BaseApplication's context. setValue
 * writes one key and returns the result of the write; getValue returns the stored string or the
 * given default.
 */
package com.evrenia.taoke.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrenia.taoke.BaseApplication;

/**
 * Keeps string values in named stores, one preferences file per store name.
 */
public class StoreIO {

    private static StoreIO instance;

    public static synchronized StoreIO getInstance() {
        if (instance == null) {
            instance = new StoreIO();
        }
        return instance;
    }

    /**
     * Written at once; false when the write fails.
     */
    public boolean setValue(String key, String value, String spName) {
        // commit writes before returning, unlike apply, which is how the result can be reported.
        return getStore(spName).edit().putString(key, value).commit();
    }

    public String getValue(String key, String defaultValue, String spName) {
        return getStore(spName).getString(key, defaultValue);
    }

    private SharedPreferences getStore(String spName) {
        // MODE_PRIVATE keeps the file to this app.
        return BaseApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }
}
