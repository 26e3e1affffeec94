/*
 * Contract for two url conversions that each yield a String, where one also takes a type and the
 * other takes only the url.
 */
package com.evrenia.taoke.model;

import com.cyrovan.mvplibrary.Model;

import io.reactivex.Observable;

public interface IUrlConvertModel extends Model {

    public Observable<String> requestConvert(String url, String type);

    public Observable<String> requestConvertExt(String url);
}
