/*
 * Contract for turning a shared link or id into a LiteItemBean, with the result or an error
 * reported through OnConvertCallback.
 */
package com.evrenia.taoke.helper;

import com.evrenia.taoke.model.bean.LiteItemBean;

public interface LiteItemConverter {
    void convert(String target, OnConvertCallback callback);

    public interface OnConvertCallback{
        void onSuccess(LiteItemBean result);
        void onError(int code, String msg);
    }
}
