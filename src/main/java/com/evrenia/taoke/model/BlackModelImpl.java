/*
 * requestData returns the same fixed text on every call without any network access, and
 * stopRequest only writes a log line.
 */
package com.evrenia.taoke.model;

import android.util.Log;

public class BlackModelImpl implements BlackModel {
    private static final String TAG = "BlackModelImpl";


    public BlackModelImpl() {
    }

    @Override
    public void stopRequest() {
        Log.i(TAG, "BlackModelImpl stop request...");
    }

    @Override
    public String requestData() {
        return "即将开放";
    }
}
