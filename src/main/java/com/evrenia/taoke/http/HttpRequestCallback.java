/*
 * Receives an HTTP request outcome as a String or Object success, or as a failure.
 */
package com.evrenia.taoke.http;

public interface HttpRequestCallback {

    void onCallBackSuccess(String result);
    void onCallBackSuccess(Object result);
    void onCallBackFail();
}
