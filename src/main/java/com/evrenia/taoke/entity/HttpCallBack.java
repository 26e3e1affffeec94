/*
 * Generic callback that delivers either a typed result or an error message string.
 */
package com.evrenia.taoke.entity;

public interface HttpCallBack<T> {
    void onSuccess(T result);

    void onFailure(String errorMessage);
}
