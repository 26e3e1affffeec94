/*
 * Generic success and failure callback; both outcomes deliver a value of the same type T.
 */
package com.evrenia.taoke.common;

public interface CommonCallBack<T> {
    void onCallBackSuccess(T t);

    void onCallBackFail(T t);
}
