/*
 * Contract that converts one url and delivers the ResponseBean of a ConvertResponse.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;
import com.evrenia.taoke.store.hdk.ConvertResponse;

import io.reactivex.Observable;

public interface ITransformModel extends Model {
    public Observable<ConvertResponse.ResponseBean> requestConvert(String url);
}
